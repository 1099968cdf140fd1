/*
 * An SWT linear gradient pattern that also keeps its constructor arguments in public fields, so
 * they can be read back; SWT Pattern has no getters for them. Changing a field afterwards does not
 * alter the native pattern, which keeps the values it was built with.
 */
package cn.telnevia.new_.figure.path;

import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Device;
import org.eclipse.swt.graphics.Pattern;

public class GradientPattern extends Pattern {

    public float x1;
    public float y1;
    public float x2;
    public float y2;
    public Color color1;
    public int alpha1;
    public Color color2;
    public int alpha2;

    public GradientPattern(Device device, float x1, float y1, float x2, float y2, Color color1, int alpha1,
            Color color2, int alpha2) {
        super(device, x1, y1, x2, y2, color1, alpha1, color2, alpha2);
        this.x1 = x1;
        this.y1 = y1;
        this.x2 = x2;
        this.y2 = y2;
        this.color1 = color1;
        this.alpha1 = alpha1;
        this.color2 = color2;
        this.alpha2 = alpha2;
    }
}

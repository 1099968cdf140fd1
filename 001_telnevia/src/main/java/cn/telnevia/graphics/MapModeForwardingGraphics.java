/*
 * Map-mode graphics wrapper that passes path drawing, path filling, pattern setting and rotation
 * straight to the wrapped Graphics. These calls reach the wrapped object with their arguments
 * unchanged, with no map-mode conversion applied in this class.
 */
package cn.telnevia.graphics;

import org.eclipse.draw2d.Graphics;
import org.eclipse.gmf.runtime.draw2d.ui.internal.graphics.MapModeGraphics;
import org.eclipse.gmf.runtime.draw2d.ui.mapmode.IMapMode;
import org.eclipse.swt.graphics.Path;
import org.eclipse.swt.graphics.Pattern;

public class MapModeForwardingGraphics extends MapModeGraphics {
    public MapModeForwardingGraphics(Graphics graphics, IMapMode mm) {
        super(graphics, mm);
    }

    public void drawPath(Path p) {
        getGraphics().drawPath(p);
    }

    public void fillPath(Path p) {
        getGraphics().fillPath(p);
    }

    public void setBackgroundPattern(Pattern p) {
        getGraphics().setBackgroundPattern(p);
    }

    public void setForegroundPattern(Pattern p) {
        getGraphics().setForegroundPattern(p);
    }

    public void rotate(float angle) {
        getGraphics().rotate(angle);
    }

    // 受保护，这里暴露出来
    @Override
    public Graphics getGraphics() {
        return super.getGraphics();
    }
}

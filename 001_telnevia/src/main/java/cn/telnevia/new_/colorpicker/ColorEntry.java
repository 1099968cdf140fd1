package cn.telnevia.new_.colorpicker;

import org.eclipse.swt.graphics.RGB;

/**
 * Mutable color/name pair with public fields; neither value is checked, so either may be null.
 */
public class ColorEntry {

    public RGB color;
    public String name;

    /**
     * Create a new instance.
     *
     * @param color Color to be considered.
     * @param name  Color name.
     */
    public ColorEntry(RGB color, String name) {
        this.color = color;
        this.name = name;
    }
}

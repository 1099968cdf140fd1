/*
 * Read-only view of a border's background image, width, corner radius, color, and its rainbow,
 * visibility and rounding flags.
 */
package cn.telnevia.model2;

import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Image;

/**
 * 边界样式
 */
public interface BorderStyle extends Styled {
    public Image getBackgroundImage();

    public int getBorderWidth();

    public int getBorderRadius();

    public boolean isRainbowColor();

    public boolean isBorderVisible();

    public boolean isBorderRounded();

    public Color getBorderColor();
}

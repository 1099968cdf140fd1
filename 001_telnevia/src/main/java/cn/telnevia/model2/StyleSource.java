/*
 * Extends FontStyle with size, boldness, alignment, border, spacing and background getters,
 * setters for location and name, and a reset call.
 */
package cn.telnevia.model2;

import org.eclipse.draw2d.geometry.Point;
import org.eclipse.swt.graphics.Color;

public interface StyleSource extends FontStyle {
    boolean isBold();

    int getSize();

    void setLocation(Point point);

    void setName(String name);

    void reset();

    int getTextAlign();

    int getStyleFlags(int source);

    Color getBorderColor();

    int getWidth();

    int getHeight();

    int getSpacing();

    Color getBackground();
}

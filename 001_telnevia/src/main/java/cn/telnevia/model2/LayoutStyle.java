/*
 * Getters for row count, line color, width and pattern, stroke color, padding and border of a
 * styled layout.
 */
package cn.telnevia.model2;

import org.eclipse.swt.graphics.Color;

public interface LayoutStyle extends Styled {
    int getRowCount();

    Color getLineColor();

    int getLineWidth();

    Color getStrokeColor();

    int getPadding();

    int getLinePattern();

    int getBorder();
}

/*
 * A ConnectionElement that also carries line width, line and fill colors, a fill flag and padding;
 * AbstractFigure implements it with setters that repaint.
 */
package cn.telnevia.new_.figure.path;

import org.eclipse.swt.graphics.Color;

public interface Stylable extends ConnectionElement {

    int getLineWidth();

    void setLineWidth(int width);

    Color getLineColor();

    void setLineColor(Color color);

    Color getFillColor();

    void setFillColor(Color color);

    boolean isFilled();

    void setFilled(boolean filled);

    int getPadding();

    void setPadding(int padding);
}

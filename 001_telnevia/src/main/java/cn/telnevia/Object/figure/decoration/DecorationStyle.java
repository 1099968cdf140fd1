/*
 * Contract for a stylable decoration that reports a sided anchor and insets, and holds line width,
 * spacing, fill state and fill colour; corner radius, depth, order, zone depth and visibility can
 * only be set through it.
 */
package cn.telnevia.Object.figure.decoration;

import cn.telnevia.new_.figure.path.Stylable;
import cn.telnevia.new_.M.figures.SidedAnchor;

import org.eclipse.draw2d.ColorConstants;
import org.eclipse.draw2d.geometry.Insets;
import org.eclipse.swt.graphics.Color;

public interface DecorationStyle extends Stylable {

    /**
     * Interface fields are implicitly public static final, so every implementation sees this one
     * red colour.
     */
    Color highlight = ColorConstants.red;

    SidedAnchor getAnchor();

    Insets getInsets();

    int getLineWidth();

    void setLineWidth(int width);

    int getSpacing();

    void setSpacing(int lineSpacing);

    boolean isFilled();

    void setFilled(boolean fill);

    Color getFillColor();

    void setFillColor(Color fillColor);

    void setCornerRadius(int radius);

    void setDepth(int depth);

    void setOrder(int order);

    void setZoneDepth(int depth);

    void setDecorationVisible(boolean visible);

}

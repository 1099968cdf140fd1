/*
 * Decoration of kind 2 that paints a rounded rectangle; the radius is doubled because Draw2d takes
 * arc width and height, so radius 5 gives arcs of 10 by 10.
 */
package cn.telnevia.Object.figure.decoration;

import org.eclipse.draw2d.Graphics;
import org.eclipse.draw2d.IFigure;

public class StyledDecoration extends AbstractDecorationStyle {

    public StyledDecoration(IFigure figure) {
        super(figure);
    }

    public int getKind() {
        return 2;
    }

    @Override
    public void fillShape(Graphics graphics) {
        graphics.fillRoundRectangle(getShapeBounds(), getCornerRadius() * 2, getCornerRadius() * 2);
    }

    @Override
    public void drawShape(Graphics graphics) {
        graphics.drawRoundRectangle(getShapeBounds(), getCornerRadius() * 2, getCornerRadius() * 2);
    }
}

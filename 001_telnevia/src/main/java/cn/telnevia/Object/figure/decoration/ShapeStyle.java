/*
 * Decoration of kind 4: fills and outlines the ellipse inscribed in the shape bounds that the base
 * class derives from the line width.
 */
package cn.telnevia.Object.figure.decoration;

import org.eclipse.draw2d.Graphics;
import org.eclipse.draw2d.IFigure;

public class ShapeStyle extends AbstractDecorationStyle {

    public ShapeStyle(IFigure figure) {
        super(figure);
    }

    public int getKind() {
        return 4;
    }

    @Override
    public void fillShape(Graphics graphics) {
        graphics.fillOval(getShapeBounds());
    }

    @Override
    public void drawShape(Graphics graphics) {
        graphics.drawOval(getShapeBounds());
    }
}

/*
 * Decoration of kind 1: fills and outlines a plain rectangle within the line-width-adjusted shape
 * bounds of its base class.
 */
package cn.telnevia.Object.figure.decoration;

import org.eclipse.draw2d.Graphics;
import org.eclipse.draw2d.IFigure;

public class FilledStyle extends AbstractDecorationStyle {

    public FilledStyle(IFigure figure) {
        super(figure);
    }

    public int getKind() {
        return 1;
    }

    @Override
    public void fillShape(Graphics graphics) {
        graphics.fillRectangle(getShapeBounds());
    }

    @Override
    public void drawShape(Graphics graphics) {
        graphics.drawRectangle(getShapeBounds());
    }
}

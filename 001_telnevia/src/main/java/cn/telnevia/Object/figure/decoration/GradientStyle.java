/*
 * Decoration of kind 3: fills the shape bounds with a vertical gradient from white to the current
 * background colour, then outlines them as a rectangle.
 */
package cn.telnevia.Object.figure.decoration;

import org.eclipse.draw2d.ColorConstants;
import org.eclipse.draw2d.Graphics;
import org.eclipse.draw2d.IFigure;

public class GradientStyle extends AbstractDecorationStyle {

    public GradientStyle(IFigure figure) {
        super(figure);
    }

    public int getKind() {
        return 3;
    }

    @Override
    public void fillShape(Graphics graphics) {
        // The graphics state is saved and restored so the white foreground does not carry over to
        // the outline.
        graphics.pushState();
        graphics.setForegroundColor(ColorConstants.white);
        graphics.fillGradient(getShapeBounds(), true);
        graphics.popState();
    }

    @Override
    public void drawShape(Graphics graphics) {
        graphics.drawRectangle(getShapeBounds());
    }
}

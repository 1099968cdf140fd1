/*
 * Draws a small square or round marker figure centred on a point. The constructor sizes and places
 * the figure and adds it to the given container. moveTo recentres it, and paintFigure fills it and
 * then outlines it, using a separate alpha for each pass. The figure stays in the container until
 * dispose takes it out, which happens only while that container is still its parent.
 */
package cn.telnevia.Object.handles;

import cn.telnevia.new_.M.figures.AlphaPaintable;

import org.eclipse.draw2d.ColorConstants;
import org.eclipse.draw2d.Figure;
import org.eclipse.draw2d.Graphics;
import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.swt.SWT;

public class NodeHandle extends Figure implements AlphaPaintable {

    /**
     * Odd, so the marker centres on a pixel. A location of (10, 10) gives bounds (7, 7, 7, 7),
     * since SIZE / 2 is 3.
     */
    private static final int SIZE = 7;

    private IFigure container;
    private int style;
    /**
     * 0xff is fully opaque. Each alpha setter below repaints so that a new value shows at once.
     */
    private int foregroundAlpha = 0xff;
    private int backgroundAlpha = 0xff;

    public NodeHandle(IFigure container, Point location, int style) {
        this.container = container;
        this.style = style;
        setBackgroundColor(ColorConstants.white);
        moveTo(location);
        container.add(this);
    }

    public void moveTo(Point location) {
        setBounds(new Rectangle(location.x - SIZE / 2, location.y - SIZE / 2, SIZE, SIZE));
    }

    public int getForegroundAlpha() {
        return foregroundAlpha;
    }

    public int getBackgroundAlpha() {
        return backgroundAlpha;
    }

    public void setForegroundAlpha(int alpha) {
        this.foregroundAlpha = alpha;
        repaint();
    }

    public void setBackgroundAlpha(int alpha) {
        this.backgroundAlpha = alpha;
        repaint();
    }

    @Override
    protected void paintFigure(Graphics graphics) {
        graphics.setAntialias(SWT.ON);
        graphics.setLineStyle(Graphics.LINE_SOLID);
        graphics.setLineWidth(1);
        // Shrunk by one pixel because a draw2d outline covers width + 1 by height + 1 pixels. The
        // 6 by 6 rectangle keeps the stroke inside the 7 by 7 bounds, and the fill uses the same
        // shape so the two line up.
        Rectangle r = getBounds().getCopy().getResized(-1, -1);
        graphics.setAlpha(getBackgroundAlpha());
        graphics.setBackgroundColor(getBackgroundColor());
        // Style 1 gives a square; every other style value gives a circle. The same test is
        // repeated for the outline below.
        if (style == 1)
            graphics.fillRectangle(r);
        else
            graphics.fillOval(r);
        graphics.setAlpha(getForegroundAlpha());
        graphics.setForegroundColor(getForegroundColor());
        if (style == 1)
            graphics.drawRectangle(r);
        else
            graphics.drawOval(r);
    }

    public void dispose() {
        // draw2d rejects removing a figure that is not its child. Because of this check, a second
        // dispose, or one made after the handle was moved to another parent, does nothing.
        if (getParent() == container)
            container.remove(this);
    }
}

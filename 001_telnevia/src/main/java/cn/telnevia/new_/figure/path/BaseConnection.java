/*
 * A line element between a start point and an end point, painted by the subclass's drawArrow.
 * Color and width are aliases for the inherited line color and line width. Bounds span both
 * points, grown by the line width. Painting sets no clip and never fills, so the fill settings
 * have no effect here.
 */
package cn.telnevia.new_.figure.path;

import org.eclipse.draw2d.Graphics;
import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;

public abstract class BaseConnection extends AbstractFigure implements LineStyle {

    private Point startPoint = new Point();
    private Point endPoint = new Point();
    private int offset = 0;
    private int margin = 0;

    public BaseConnection(IFigure hostFigure) {
        super(hostFigure);
    }

    public Point getStartPoint() {
        // Returns the stored point itself, so changing it moves the line without a repaint.
        return startPoint;
    }

    public void setStartPoint(Point p) {
        // A copy is stored so later changes to the caller's point do not move the line; null
        // resets it to (0,0).
        startPoint = p == null ? new Point() : p.getCopy();
        repaint();
    }

    public Point getEndPoint() {
        return endPoint;
    }

    public void setEndPoint(Point p) {
        endPoint = p == null ? new Point() : p.getCopy();
        repaint();
    }

    public Color getColor() {
        return getLineColor();
    }

    public void setColor(Color color) {
        setLineColor(color);
    }

    public int getWidth() {
        return getLineWidth();
    }

    public void setWidth(int width) {
        setLineWidth(width);
    }

    public int getOffset() {
        return offset;
    }

    public void setOffset(int offset) {
        this.offset = offset;
        repaint();
    }

    public int getMargin() {
        return margin;
    }

    public void setMargin(int margin) {
        this.margin = margin;
        repaint();
    }

    /**
     * True only when the host is null, as it is after dispose or when the element was built with a
     * null host.
     */
    public boolean isEmpty() {
        return getHostFigure() == null;
    }

    @Override
    public Rectangle getBounds() {
        // Rectangle from two points spans them in either order, and the expansion adds the line
        // width on every side, so a thick line is not cut at its ends.
        return new Rectangle(getStartPoint(), getEndPoint()).getExpanded(getWidth(), getWidth());
    }

    protected void applyLineStyle(Graphics g) {
        g.setAntialias(SWT.ON);
        g.setAlpha(getAlpha());
        if (getColor() != null)
            g.setForegroundColor(getColor());
        g.setLineWidth(getWidth());
    }

    @Override
    public void paintClip(Graphics graphics) {
    }

    @Override
    public void paintFigure(Graphics graphics) {
        // This turns antialiasing on and sets alpha, color and width again on top of what paint
        // set. fillShape is never called, so the filled flag is ignored.
        applyLineStyle(graphics);
        drawArrow(graphics, getStartPoint(), getEndPoint());
    }

    protected abstract void drawArrow(Graphics g, Point from, Point to);
}

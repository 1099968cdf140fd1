/*
 * Base of the topic decoration shapes. It keeps spacing, corner radius, depth, order and zone
 * depth, and gives subclasses a shape rectangle in which a line of the current width stays within
 * the figure's bounds. Subclasses return a kind number and fill and outline getShapeBounds().
 * Spacing and corner radius changes repaint at once; the other three values are only stored.
 */
package cn.telnevia.Object.figure.decoration;

import cn.telnevia.new_.M.figures.SidedAnchor;
import cn.telnevia.new_.figure.path.AbstractFigure;

import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.geometry.Insets;
import org.eclipse.draw2d.geometry.Rectangle;

public abstract class AbstractDecorationStyle extends AbstractFigure implements DecorationStyle {

    private int spacing = 0;
    private int cornerRadius = 0;
    private int depth = 0;
    private int order = 0;
    private int zoneDepth = 0;

    public AbstractDecorationStyle(IFigure figure) {
        super(figure);
    }

    public SidedAnchor getAnchor() {
        return null;
    }

    public Insets getInsets() {
        return new Insets(getSpacing());
    }

    public int getSpacing() {
        return spacing;
    }

    public void setSpacing(int lineSpacing) {
        this.spacing = lineSpacing;
        repaint();
    }

    public int getCornerRadius() {
        return cornerRadius;
    }

    public void setCornerRadius(int radius) {
        this.cornerRadius = radius;
        repaint();
    }

    public int getDepth() {
        return depth;
    }

    public void setDepth(int depth) {
        this.depth = depth;
    }

    public int getOrder() {
        return order;
    }

    public void setOrder(int order) {
        this.order = order;
    }

    public int getZoneDepth() {
        return zoneDepth;
    }

    public void setZoneDepth(int depth) {
        this.zoneDepth = depth;
    }

    public void setDecorationVisible(boolean visible) {
        setVisible(visible);
    }

    @Override
    public void paintClip(org.eclipse.draw2d.Graphics graphics) {
    }

    /**
     * The bounds shrink by half the line width on each side, and odd widths lose one more pixel in
     * width and height: bounds 0,0,100,50 with width 3 become 1,1,97,47, and with width 2 they
     * become 1,1,98,48.
     */
    protected Rectangle getShapeBounds() {
        int w = getLineWidth();
        Rectangle r = getBounds().getCopy();
        r.shrink(w / 2, w / 2);
        r.width -= w % 2 == 0 ? 0 : 1;
        r.height -= w % 2 == 0 ? 0 : 1;
        return r;
    }
}

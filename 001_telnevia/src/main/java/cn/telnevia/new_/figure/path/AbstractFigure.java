/*
 * Keeps the style of a drawing element that paints onto a host draw2d figure: alpha, visibility,
 * line width, line and fill colors, fill flag, padding and layer. Every style setter except
 * setLayer repaints the host. paint saves the graphics state, applies the style, clips to
 * getBounds and calls paintFigure. paintFigure fills (when filled) and then draws through the
 * fillShape and drawShape hooks, which subclasses override. The state is restored in a finally
 * block, so no setting leaks to the caller.
 */
package cn.telnevia.new_.figure.path;

import org.eclipse.draw2d.Graphics;
import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.swt.graphics.Color;

public abstract class AbstractFigure implements Stylable {

    private IFigure hostFigure;
    /**
     * 0xff is 255, full opacity in the draw2d alpha range of 0 to 255.
     */
    private int alpha = 0xff;
    private boolean visible = true;
    private int layer = 0;
    private int lineWidth = 1;
    private Color lineColor = null;
    private Color fillColor = null;
    private boolean filled = false;
    private int padding = 0;

    public AbstractFigure(IFigure hostFigure) {
        this.hostFigure = hostFigure;
    }

    public IFigure getHostFigure() {
        return hostFigure;
    }

    public Rectangle getBounds() {
        return hostFigure.getBounds();
    }

    public int getLayer() {
        return layer;
    }

    /**
     * Unlike the other setters this one does not repaint, so a layer change is seen only on the
     * next repaint.
     */
    public void setLayer(int layer) {
        this.layer = layer;
    }

    public int getAlpha() {
        return alpha;
    }

    public void setAlpha(int alpha) {
        this.alpha = alpha;
        repaint();
    }

    public boolean isVisible() {
        return visible;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
        repaint();
    }

    public int getLineWidth() {
        return lineWidth;
    }

    public void setLineWidth(int width) {
        this.lineWidth = width;
        repaint();
    }

    public Color getLineColor() {
        return lineColor;
    }

    public void setLineColor(Color color) {
        this.lineColor = color;
        repaint();
    }

    public Color getFillColor() {
        return fillColor;
    }

    public void setFillColor(Color color) {
        this.fillColor = color;
        repaint();
    }

    public boolean isFilled() {
        return filled;
    }

    public void setFilled(boolean filled) {
        this.filled = filled;
        repaint();
    }

    public int getPadding() {
        return padding;
    }

    public void setPadding(int padding) {
        this.padding = padding;
        repaint();
    }

    public void repaint() {
        // After dispose the host is null, so repaint does nothing.
        if (hostFigure != null)
            hostFigure.repaint();
    }

    public void paint(Graphics graphics) {
        if (!isVisible())
            return;
        // Pushing the state here and popping it in finally restores the caller's colors, alpha,
        // width and clip even if painting throws.
        graphics.pushState();
        try {
            graphics.setAlpha(getAlpha());
            // A null color leaves whatever color the graphics already had.
            if (getLineColor() != null)
                graphics.setForegroundColor(getLineColor());
            if (getFillColor() != null)
                graphics.setBackgroundColor(getFillColor());
            graphics.setLineWidth(getLineWidth());
            // The clip comes before painting so that drawing outside getBounds, by default the
            // host's bounds, is cut off.
            paintClip(graphics);
            paintFigure(graphics);
        } finally {
            graphics.popState();
        }
    }

    public void paintClip(Graphics graphics) {
        graphics.clipRect(getBounds());
    }

    public void paintFigure(Graphics graphics) {
        // Filling before drawing puts the outline on top of the fill.
        if (isFilled())
            fillShape(graphics);
        drawShape(graphics);
    }

    public void fillShape(Graphics graphics) {
    }

    public void drawShape(Graphics graphics) {
    }

    /**
     * Copies the style only when the target is an AbstractFigure; layer and host are not copied,
     * and each setter repaints the target's host.
     */
    public void copyTo(ConnectionElement target) {
        if (target instanceof AbstractFigure) {
            AbstractFigure figure = (AbstractFigure) target;
            figure.setAlpha(getAlpha());
            figure.setVisible(isVisible());
            figure.setLineWidth(getLineWidth());
            figure.setLineColor(getLineColor());
            figure.setFillColor(getFillColor());
            figure.setFilled(isFilled());
            figure.setPadding(getPadding());
        }
    }

    public void dispose() {
        // The repaint happens while the host is still known, so the area the element covered gets
        // redrawn.
        repaint();
        hostFigure = null;
    }
}

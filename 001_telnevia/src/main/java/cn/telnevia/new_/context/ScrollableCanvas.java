/*
 * Wraps a draw2d FigureCanvas as a scrollable editor view. createPage builds the canvas and a
 * resize listener that re-centres on a stored center point, and hookListeners turns value changes
 * of the viewport's range models into scrolled deltas for ScrollListeners. Every offset change
 * recomputes the center from the real view location, so a resize keeps the same content point in
 * the middle. Reveal methods compare a rectangle with the visible area and scroll it into view
 * with a 15-pixel margin.
 */
package cn.telnevia.new_.context;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.eclipse.draw2d.FigureCanvas;
import org.eclipse.draw2d.RangeModel;
import org.eclipse.draw2d.geometry.Dimension;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

public abstract class ScrollableCanvas extends SelectionProviderBase implements Scrollable {
    private org.eclipse.draw2d.FigureCanvas canvas;

    private List<ScrollListener> scrollListeners;

    /**
     * Content point kept mid-view; set by centerOn and recomputed by updateCenter after each
     * offset change.
     */
    private org.eclipse.draw2d.geometry.Point center = new Point();

    /**
     * Only value changes are reported, as old minus new: scrolling right from 100 to 130 reports
     * -30.
     */
    private PropertyChangeListener horizontalListener = new PropertyChangeListener() {
        public void propertyChange(PropertyChangeEvent evt) {
            if (RangeModel.PROPERTY_VALUE.equals(evt.getPropertyName()))
                fireScrolled(((Integer) evt.getOldValue()).intValue() - ((Integer) evt.getNewValue()).intValue(), 0);
        }
    };

    private PropertyChangeListener verticalListener = new PropertyChangeListener() {
        public void propertyChange(PropertyChangeEvent evt) {
            if (RangeModel.PROPERTY_VALUE.equals(evt.getPropertyName()))
                fireScrolled(0, ((Integer) evt.getOldValue()).intValue() - ((Integer) evt.getNewValue()).intValue());
        }
    };

    /**
     * Kept in a field so dispose can remove the same listener instance.
     */
    private Listener canvasListener = null;

    @Override
    public void setEditorModel(EditorModel model) {
        super.setEditorModel(model);
    }

    @Override
    public void createPage(Composite parent, int style) {
        canvas = new org.eclipse.draw2d.FigureCanvas(parent, style);
        canvasListener = new Listener() {
            public void handleEvent(Event event) {
                centerOn(center);
            }
        };
        canvas.addListener(SWT.Resize, canvasListener);

    }

    @Override
    protected void hookListeners() {
        canvas.getViewport().getHorizontalRangeModel().addPropertyChangeListener(horizontalListener);
        canvas.getViewport().getVerticalRangeModel().addPropertyChangeListener(verticalListener);
        super.hookListeners();
    }

    /**
     * Add a scroll listener.
     */
    public void addScrollListener(ScrollListener listener) {
        getScrollListeners().add(listener);
    }

    /**
     * Remove a scroll listener.
     */
    public void removeScrollListener(ScrollListener listener) {
        getScrollListeners().remove(listener);
    }

    /**
     * Returns a list of scroll listeners.
     */
    public List<ScrollListener> getScrollListeners() {
        if (scrollListeners == null)
            scrollListeners = new ArrayList<>();
        return scrollListeners;
    }

    /**
     * Notifies all listeners that the viewport has been scrolled.
     *
     * @param hChange Explicit horizontal change amount
     * @param vChange Explicit vertical change amount
     */
    protected void fireScrolled(int hChange, int vChange) {
        Iterator<ScrollListener> iter = getScrollListeners().iterator();

        while (iter.hasNext()) {
            iter.next().scrolled(hChange, vChange);
        }
    }

    public org.eclipse.draw2d.FigureCanvas getCanvas() {
        return canvas;
    }

    public org.eclipse.swt.widgets.Control getControl() {
        return canvas;
    }

    public org.eclipse.draw2d.geometry.Dimension getClientSize() {
        // Full widget size, whereas getClientArea2 and ensureVisible use the client area.
        return new Dimension(canvas.getSize());
    }

    /**
     * Client area size placed at the view location: an 800x600 area at view (200,50) gives the
     * visible rectangle (200,50,800,600).
     */
    public org.eclipse.draw2d.geometry.Rectangle getClientArea2() {
        org.eclipse.draw2d.geometry.Rectangle result = new org.eclipse.draw2d.geometry.Rectangle(canvas.getClientArea());
        result.setLocation(getViewLocation2());
        return result;
    }

    /**
     * View (200,50) with size 800x600 gives center (600,350).
     */
    public void updateCenter() {
        org.eclipse.draw2d.geometry.Point top = getViewLocation2();
        org.eclipse.draw2d.geometry.Dimension size = getClientSize();
        center = new Point(top.x + size.width / 2, top.y + size.height / 2);
    }

    /**
     * The center is recomputed from the actual view location after scrolling, so a clamped scroll
     * still yields the real center.
     */
    public void setHorizontalOffset(int offset) {
        canvas.scrollToX(offset);
        updateCenter();
    }

    public void setVerticalOffset(int offset) {
        canvas.scrollToY(offset);
        updateCenter();
    }

    public void scrollToPoint(org.eclipse.draw2d.geometry.Point p) {
        scrollTo(p.x, p.y);
    }

    /**
     * Scrolls each axis separately, so range listeners can report two scrolled events, one per
     * axis.
     */
    public void scrollTo(int x, int y) {
        setHorizontalOffset(x);
        setVerticalOffset(y);
    }

    public void scrollBy(Dimension dim) {
        scrollToPoint(getViewLocation2().getTranslated(dim));
    }

    public void scrollBy(int dx, int dy) {
        scrollToPoint(getViewLocation2().getTranslated(dx, dy));
    }

    /**
     * Stores the target at once but defers scrolling with asyncExec on the current Display, so it
     * must run on the UI thread. Target (1000,800) with client size 800x600 scrolls to (600,500).
     * The runnable stops if the canvas was disposed meanwhile.
     */
    public void centerOn(final org.eclipse.draw2d.geometry.Point target) {
        if (!target.equals(center))
            center = target;
        Display.getCurrent().asyncExec(new Runnable() {
            public void run() {
                if (canvas == null || canvas.isDisposed()) return;
                org.eclipse.draw2d.geometry.Dimension clientSize = getClientSize();
                scrollTo(target.x - (clientSize.width) / 2, target.y - (clientSize.height) / 2);
            }
        });
    }

    public org.eclipse.draw2d.geometry.Point getViewLocation2() {
        return canvas.getViewport().getViewLocation();
    }

    /**
     * Adds the view location: (10,20) at view (200,50) gives (210,70); toRelative subtracts it.
     */
    public org.eclipse.draw2d.geometry.Point toAbsolute(org.eclipse.draw2d.geometry.Point point) {
        return point.getTranslated(getViewLocation2());
    }

    public org.eclipse.draw2d.geometry.Point toRelative(org.eclipse.draw2d.geometry.Point point) {
        return point.getTranslated(getViewLocation2().getNegated());
    }

    /**
     * The rectangle is passed through the root view node's scaleRect and compared with the visible
     * area in view coordinates; nothing scrolls when either contains the other.
     */
    public void revealRectangle(Rectangle rect) {
        org.eclipse.draw2d.geometry.Rectangle bounds = getClientArea2();
        org.eclipse.draw2d.geometry.Rectangle rectangle = getEditorModel().getRootViewNode().scaleRect(rect);
        if (!bounds.contains(rectangle) && !rectangle.contains(bounds)) scrollToReveal(rectangle, bounds);
    }

    /**
     * 保证当前窗口可以查看所设置的可见区域
     *
     * @param rect 相对绘图区域的可见区域
     */
    public void ensureVisible(org.eclipse.draw2d.geometry.Rectangle rect) {
        org.eclipse.draw2d.geometry.Rectangle bounds = new org.eclipse.draw2d.geometry.Rectangle(getCanvas().getClientArea());
        if (!bounds.contains(rect) && !rect.contains(bounds)) scrollToReveal(rect, bounds);
    }

    /**
     * Per axis, a rectangle larger than the view is centred; otherwise the edge outside the view
     * is brought in plus 15 padding. Bounds x 200 width 800 with rect x 950 width 100 gives dx =
     * 1050 - 1000 + 15 = 65.
     */
    private void scrollToReveal(org.eclipse.draw2d.geometry.Rectangle rect, org.eclipse.draw2d.geometry.Rectangle bounds) {
        int dx = 0, dy = 0;
        int padding = 15;
        if (rect.width > bounds.width) {
            dx = rect.getCenter().x - bounds.getCenter().x;
        } else {
            if (rect.x < bounds.x)
                dx = rect.x - bounds.x - padding;
            else if (rect.right() > bounds.right())
                dx = rect.right() - bounds.right() + padding;
        }
        if (rect.height > bounds.height) {
            dy = rect.getCenter().y - bounds.getCenter().y;
        } else {
            if (rect.y < bounds.y)
                dy = rect.y - bounds.y - padding;
            else if (rect.bottom() > bounds.bottom())
                dy = rect.bottom() - bounds.bottom() + padding;
        }
        scrollBy(dx, dy);
    }

    /**
     * Moves the canvas's parent above all its siblings in drawing order.
     */
    public void reload() {
        canvas.getParent().moveAbove(null);
    }

    /**
     * The resize listener is removed before the canvas is disposed, and canvas is nulled so
     * pending centerOn runnables return early.
     */
    @Override
    public void dispose() {
        if (canvas != null) {
            if (!canvas.isDisposed()) {
                canvas.removeListener(SWT.Resize, canvasListener);
                canvas.dispose();
            }
            canvas = null;
        }
        if (scrollListeners != null)
            scrollListeners.clear();
        super.dispose();
    }

    public Composite getContainer() {
        return getCanvas();
    }
}

/*
 * Holds a zoom factor clamped to 0.1 through 4.0, applies it to the attached ScalableFigure and
 * keeps the viewport centred on the same spot across changes. Each real change is reported to the
 * ViewportListeners as a ZoomEvent. Until setScalableFigure is called the zoom is only stored:
 * with no figure nothing is scaled, and with no viewport nothing scrolls. The scale helpers
 * convert points and rectangles between model and view at the current zoom.
 */
package cn.telnevia.new_.colorpicker;

import cn.telnevia.new_.editpart.EditPartHost;
import cn.telnevia.new_.editpart.FigureEditPartContract;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.draw2d.ScalableFigure;
import org.eclipse.draw2d.Viewport;
import org.eclipse.draw2d.geometry.Dimension;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.draw2d.geometry.Rectangle;

/**
 * Zoom manager of a viewer: keeps the zoom of the scalable figure and
 * notifies the listeners when it changes.
 */
public class ViewNode {

	public static final double MIN_ZOOM = 0.1;
	public static final double MAX_ZOOM = 4.0;
	public static final double ZOOM_STEP = 0.1;

	private double zoom = 1.0;
	private ScalableFigure scalableFigure = null;
	private Viewport viewport = null;
	private List<ViewportListener> listeners = new ArrayList<ViewportListener>();

	public ViewNode() {
	}

	public void setScalableFigure(ScalableFigure figure, Viewport viewport) {
		this.scalableFigure = figure;
		this.viewport = viewport;
		if (figure != null)
			figure.setScale(zoom);
	}

	public double getZoom() {
		return zoom;
	}

	public double getMinZoom() {
		return MIN_ZOOM;
	}

	public double getMaxZoom() {
		return MAX_ZOOM;
	}

	public void setZoom(double newZoom) {
		// Clamping can make the request equal the current value; at 4.0, zoomIn asks for 4.1, gets
		// 4.0 and returns early without notifying anyone.
		newZoom = Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, newZoom));
		if (newZoom == zoom)
			return;
		double oldZoom = zoom;
		// The centre is taken in old-zoom coordinates before the scale changes, so that it can be
		// mapped to the new zoom afterwards.
		Point center = null;
		if (viewport != null) {
			Rectangle area = viewport.getClientArea();
			center = new Point(area.x + area.width / 2, area.y + area.height / 2);
		}
		zoom = newZoom;
		if (scalableFigure != null) {
			scalableFigure.setScale(zoom);
			if (viewport != null && center != null) {
				// Validation first lets the client area reflect the new scale before its size is
				// read.
				viewport.validate();
				Dimension size = viewport.getClientArea().getSize();
				// With the centre at (200,150), zoom going from 1.0 to 2.0 and a 400x300 client
				// area, the centre becomes (400,300) and the view moves to (200,150).
				center.scale(zoom / oldZoom);
				viewport.setViewLocation(center.x - size.width / 2, center.y - size.height / 2);
			}
		}
		// Listeners are notified whenever the zoom value changed, even when no figure is attached.
		fireZoomChanged(oldZoom, newZoom);
	}

	public void zoomIn() {
		setZoom(zoom + ZOOM_STEP);
	}

	public void zoomOut() {
		setZoom(zoom - ZOOM_STEP);
	}

	/**
	 * Zooms so that the figure of the given part fills the viewport, and
	 * scrolls it to the centre.
	 */
	public void select(EditPartHost target) {
		if (!(target instanceof FigureEditPartContract) || viewport == null)
			return;
		Rectangle bounds = ((FigureEditPartContract) target).getFigure().getBounds();
		Dimension size = viewport.getClientArea().getSize();
		// The fit zoom is the smaller of the two ratios; an 800x600 client area and a 400x400
		// figure give min(2.0, 1.5) = 1.5, which is then clamped like any other value.
		setZoom(Math.min((double) size.width / bounds.width, (double) size.height / bounds.height));
		// The figure's centre is scaled by the zoom just set, and this scroll replaces the one
		// setZoom already made.
		Point center = scalePoint(bounds.getCenter());
		viewport.setViewLocation(center.x - size.width / 2, center.y - size.height / 2);
	}

	public Point scalePoint(Point p) {
		return new Point(p).scale(zoom);
	}

	public Rectangle scaleRect(Rectangle r) {
		return new Rectangle(r).scale(zoom);
	}

	public Point translateToModel(Point p) {
		// Inverse of scalePoint: it divides by the current zoom to go from view back to model
		// coordinates.
		return new Point(p).scale(1 / zoom);
	}

	public void addViewportListener(ViewportListener listener) {
		listeners.add(listener);
	}

	public void removeViewportListener(ViewportListener listener) {
		listeners.remove(listener);
	}

	protected void fireZoomChanged(double oldZoom, double newZoom) {
		ZoomEvent event = new ZoomEvent(this);
		// A copy is iterated so that a listener may unregister itself while it is being notified.
		for (ViewportListener listener : new ArrayList<ViewportListener>(listeners)) {
			listener.onViewportChanged(event, oldZoom, newZoom);
		}
	}
}

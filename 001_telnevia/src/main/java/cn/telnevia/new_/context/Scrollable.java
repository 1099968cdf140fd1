/*
 * Extends EditorView with viewport operations: sizes and visible area, absolute offsets and
 * relative scrolling, centring and revealing a rectangle, conversion between viewport-relative and
 * absolute points, access to the draw2d canvas and SWT control, and scroll listener registration.
 */
package cn.telnevia.new_.context;

import org.eclipse.draw2d.FigureCanvas;
import org.eclipse.draw2d.geometry.Dimension;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.draw2d.geometry.Rectangle;

public interface Scrollable extends EditorView {

	/**
	 * Returns the current size of this editor page.
	 */
	Dimension getClientSize();

	Rectangle getClientArea2();

	void setHorizontalOffset(int offset);

	void setVerticalOffset(int offset);

	void scrollToPoint(Point p);

	void scrollTo(int x, int y);

	void scrollBy(Dimension dim);

	void scrollBy(int dx, int dy);

	Point getViewLocation2();

	FigureCanvas getCanvas();

	org.eclipse.swt.widgets.Control getControl();

	void revealRectangle(org.eclipse.draw2d.geometry.Rectangle rect);

	void centerOn(Point p);

	Point toAbsolute(Point point);

	Point toRelative(Point point);

	void addScrollListener(ScrollListener listener);

	/**
	 * Remove a scroll listener.
	 */
	void removeScrollListener(ScrollListener listener);
}

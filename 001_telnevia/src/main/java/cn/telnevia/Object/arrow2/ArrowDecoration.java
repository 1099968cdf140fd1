package cn.telnevia.Object.arrow2;

import cn.telnevia.new_.figure.path.BaseConnection;
import cn.telnevia.new_.figure.path.ConnectionElement;
import cn.telnevia.new_.geometry.PrecisePoint;
import cn.telnevia.new_.geometry.TransposableDimension;
import cn.telnevia.Object.figure.decoration.ConnectionRouting;

import org.eclipse.draw2d.Graphics;
import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Path;

/**
 * Draws an arrowhead whose form follows the connected flag: closed and filled when it is set, open
 * otherwise.
 */
public abstract class ArrowDecoration extends BaseConnection implements ConnectionRouting {

	private boolean filled = false;

	static class WingPair {
		PrecisePoint left, right;
	}

	public ArrowDecoration(IFigure figure) {
		super(figure);
	}

	/**
	 * @see cn.telnevia.new_.figure.path.BaseConnection#applyLineStyle(Graphics)
	 */
	@Override
	protected void applyLineStyle(Graphics g) {
		super.applyLineStyle(g);
		// Forces a solid line after the inherited style so that a dashed connection style never
		// reaches the arrowhead.
		g.setLineStyle(Graphics.LINE_SOLID);
	}

	/**
	 * Subclasses should implement the open portion of the arrowhead.
	 * 
	 * @param g
	 *            The graphics to use when drawing the connection arrow
	 * @param from
	 *            The from portion of the connection line.
	 * @param to
	 *            The to portion of the connection line.
	 */
	protected abstract void drawOpenArrow(Graphics g, Point from, Point to);

	/**
	 * Subclasses should fill the closed portion of the arrowhead.
	 * 
	 * @param g
	 *            The graphics to use when drawing the connection arrow
	 * @param from
	 *            The from portion of the connection line.
	 * @param to
	 *            The to portion of the connection line.
	 */
	protected abstract void drawClosedArrow(Graphics g, Point from, Point to);

	/**
	 * @see #drawClosedArrow(Graphics, Point, Point)
	 * @see #drawOpenArrow(Graphics, Point, Point)
	 */
	@Override
	protected void drawArrow(Graphics g, Point from, Point to) {
		// The connected state selects the closed form, and only one of the two forms is drawn per
		// call.
		if (isConnected()) {
			drawClosedArrow(g, from, to);
			return;
		}
		drawOpenArrow(g, from, to);
	}

	public boolean isConnected() {
		return filled;
	}

	/**
	 * @see ConnectionRouting#setConnected(boolean)
	 */
	public void setConnected(boolean connected) {
		filled = connected;
	}

	/**
	 * Returns the arrow size. 6 times the width of the line.
	 * 
	 * @return the arrow size
	 */
	protected int getArrowSize() {
		// For example, a line width of 2 gives an arrow size of 12.
		return getWidth() * 6;
	}

	/**
	 * Starting from the start point, computes points to each side of the line,
	 * half the arrow size away.
	 * 
	 * @param localStart
	 *            start point of the connection
	 * @param localEnd
	 *            end point of the connection
	 * @return a WingPair containing the left and right wing
	 */
	protected WingPair computeWings(Point localStart, Point localEnd) {
		WingPair wings = new WingPair();
		wings.left = new PrecisePoint(localStart);
		wings.right = new PrecisePoint(localStart);

		// Equal points would give a zero-length vector and a division by zero below, so both wings
		// stay on the start point.
		if (localStart.equals(localEnd))
			return wings;

		TransposableDimension vBackwards = new TransposableDimension(localStart.getDifference(localEnd));
		// vBackwards is now a vector from (0,0) to the backwards length of the
		// triangle

		// compute the normalization vector to unit length
		double mag = Math.sqrt(vBackwards.preciseWidth * vBackwards.preciseWidth
				+ vBackwards.preciseHeight * vBackwards.preciseHeight);
		// For example, start (0,0), end (10,0) and width 1 give vector (-10,0) of length 10 and
		// factor 6 / 2 / 10 = 0.3, so the vector becomes (-3,0).
		vBackwards.performScale(getArrowSize() / 2.0 / mag);
		// vBackwards is now half the arrow size long, as the arrow width is
		// spread over both sides

		wings.left.translate(vBackwards);
		wings.right.translate(vBackwards);

		// Negating the width and then swapping gives the perpendicular. The left wing takes it and
		// the right wing takes its negation, which puts them the same distance away on opposite
		// sides.
		vBackwards.preciseWidth = -vBackwards.preciseWidth;
		wings.left.translate(vBackwards.swapWidthHeight());
		wings.right.translate(vBackwards.negateInPlace());

		return wings;
	}

	/**
	 * Starting from the end point, computes points one unit to each side of the
	 * line.
	 * 
	 * @param localStart
	 *            start point of the connection
	 * @param localEnd
	 *            end point of the connection
	 * @return a WingPair containing the left and right wing
	 */
	protected WingPair computeReversedWings(Point localStart, Point localEnd) {
		WingPair wings = new WingPair();
		wings.left = new PrecisePoint(localEnd);
		wings.right = new PrecisePoint(localEnd);

		if (localStart.equals(localEnd))
			return wings;

		// This vector points past the end, away from the start, which is the opposite direction to
		// computeWings.
		TransposableDimension vBackwards = new TransposableDimension(localEnd.getDifference(localStart));

		// compute the normalization vector to unit length
		double mag = Math.sqrt(vBackwards.preciseWidth * vBackwards.preciseWidth
				+ vBackwards.preciseHeight * vBackwards.preciseHeight);
		// At unit length, both wings land one unit beyond the end and one unit to either side of
		// the line.
		vBackwards.performScale(1.0 / mag);

		wings.left.translate(vBackwards);
		wings.right.translate(vBackwards);

		vBackwards.preciseWidth = -vBackwards.preciseWidth;
		// Right and left take the rotated vector in the reverse order to computeWings.
		wings.right.translate(vBackwards.swapWidthHeight());
		wings.left.translate(vBackwards.negateInPlace());

		return wings;
	}

	/**
	 * Draws the given path with a solid, antialiased line and fills it, both in
	 * the foreground color of the given graphics.
	 * 
	 * @param g
	 *            The graphics object to draw with
	 * @param path
	 *            The path to draw and fill.
	 */
	protected void paintPath(Graphics g, Path path) {
		// Restoring the state in finally keeps the antialias, line style and background changes
		// from reaching later painting, even if drawing fails.
		g.pushState();
		try {
			g.setAntialias(SWT.ON);
			g.setLineStyle(SWT.LINE_SOLID);
			g.drawPath(path);
			// fillPath uses the background color, so it is set to the foreground color to make the
			// fill match the outline.
			g.setBackgroundColor(g.getForegroundColor());
			g.fillPath(path);
		} finally {
			g.popState();
		}
	}

	/**
	 * Passes this decoration's connected state on to the given element.
	 */
	@Override
	public void copyTo(ConnectionElement target) {
		super.copyTo(target);
		// Only ConnectionRouting targets receive the connected state, and other targets get just
		// the inherited copy.
		if (target instanceof ConnectionRouting)
			((ConnectionRouting) target).setConnected(isConnected());
	}
}

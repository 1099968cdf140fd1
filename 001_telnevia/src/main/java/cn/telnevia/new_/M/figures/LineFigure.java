package cn.telnevia.new_.M.figures;

import org.eclipse.draw2d.Figure;
import org.eclipse.draw2d.Graphics;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.swt.SWT;

public class LineFigure extends Figure {

	private static final int LINE_WIDTH = 1;

	public Point start;

	public Point end;

	private int alpha = 255;

	/**
	 * Creates a line between the two given points.
	 */
	public LineFigure(Point start, Point end) {
		this.start = start;
		this.end = end;
	}

	/**
	 * Fields are public and the constructor sets no bounds, so call this after changing start or
	 * end directly.
	 */
	public void updateBounds() {
		// Grown by one pixel on every side so the stroke at the endpoints is not clipped; for
		// (0,0) to (10,5) the bounds start at (-1,-1).
		setBounds(new Rectangle(start, end).getExpanded(1, 1));
		repaint();
	}

	public void setEndpoints(Point a, Point b) {
		start = a;
		end = b;
		updateBounds();
	}

	public int getAlpha() {
		return alpha;
	}

	/**
	 * Does not repaint; the new alpha shows on the next paint.
	 */
	public void setAlpha(int alpha) {
		this.alpha = alpha;
	}

	/**
	 * Draws the line in the foreground colour with the current alpha;
	 * nothing is drawn without a foreground colour or when fully transparent.
	 * @param graphics
	 */
	@Override
	protected void paintFigure(Graphics graphics) {
		if (getForegroundColor() == null || alpha <= 0) return;
		graphics.setAlpha(alpha);
		graphics.setForegroundColor(getForegroundColor());
		graphics.setLineStyle(SWT.LINE_SOLID);
		graphics.setLineWidth(LINE_WIDTH);
		graphics.drawLine(start, end);
	}

}

/*
 * Draws a one-pixel solid rectangle with an optional translucent fill, taking both alpha values
 * from AlphaPaintable. The bounds come from an outline grown by the line width, which leaves room
 * for the stroke around it. By default the stroke is opaque and the fill is off, and the alpha
 * setters only store values that the next paint uses.
 */
package cn.telnevia.new_.M.figures;

import org.eclipse.draw2d.Figure;
import org.eclipse.draw2d.Graphics;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.draw2d.geometry.Rectangle;

public class AlphaRectangleFigure extends Figure implements AlphaPaintable {

	private static final int LINE_WIDTH = 1;
	public Rectangle outline;
	public Point startPoint;
	public Point endPoint;
	private int foregroundAlpha = 0xff;
	private int backgroundAlpha = 0;

	/**
	 * Leaves outline null, so applyOutline must not run until setOutline has supplied one.
	 */
	public AlphaRectangleFigure(Point start, Point end) {
		startPoint = start;
		endPoint = end;
	}
	
	public AlphaRectangleFigure(Rectangle outline) {
		this.outline = outline;
	}
	
	/**
	 * The bounds are the outline grown by LINE_WIDTH on every side, so outline (10,10,20,20) gives
	 * bounds (9,9,22,22).
	 */
	public void applyOutline() {
		setBounds(outline.getExpanded(LINE_WIDTH, LINE_WIDTH));
		repaint();
	}
	
	public void setOutline(Rectangle outline) {
		this.outline = outline.getCopy();
		applyOutline();
	}
	
	@Override
	public int getForegroundAlpha() {
		return foregroundAlpha;
	}

	@Override
	public int getBackgroundAlpha() {
		return backgroundAlpha;
	}

	@Override
	public void setForegroundAlpha(int alpha) {
		this.foregroundAlpha = alpha;
	}

	@Override
	public void setBackgroundAlpha(int alpha) {
		this.backgroundAlpha = alpha;
	}
	
	@Override
	protected void paintFigure(Graphics graphics) {
		graphics.setLineStyle(Graphics.LINE_SOLID);
		graphics.setLineWidth(LINE_WIDTH);
		if (getBackgroundColor() != null && getBackgroundAlpha() > 0) {
			// The fill uses half the stored alpha, so a background alpha of 200 fills at 100.
			graphics.setAlpha(getBackgroundAlpha() / 2);
			graphics.setBackgroundColor(getBackgroundColor());
			graphics.fillRectangle(getBounds());
		}
		if (getForegroundColor() != null && getForegroundAlpha() > 0) {
			graphics.setAlpha(getForegroundAlpha());
			graphics.setForegroundColor(getForegroundColor());
			// Shrinking the width and height by one keeps the drawn border inside the bounds:
			// bounds 22 wide give a 21-wide rectangle call.
			graphics.drawRectangle(getBounds().getCopy().getResized(
					-LINE_WIDTH, -LINE_WIDTH));
		}
	}
	
}

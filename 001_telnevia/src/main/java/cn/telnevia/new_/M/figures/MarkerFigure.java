/*
 * Paints a small marker shape centred on a location point, with shape, size and fill colour chosen
 * by an integer style. The constructor optionally attaches the marker to a parent and fixes its
 * size. Each paint builds a fresh SWT path from the current location and size, fills it, outlines
 * it, then disposes it, with separate alpha values for fill and outline.
 */
package cn.telnevia.new_.M.figures;

import cn.telnevia.new_.graphics.ColorUtil;
import org.eclipse.swt.graphics.Path;

import org.eclipse.draw2d.Graphics;
import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.widgets.Display;

/**
 * Marker drawn around its location. Styles: 1 = square, 2 = circle, 3 = diamond.
 */
public class MarkerFigure extends PositionedFigure implements AlphaPaintable {
	private static final int DEFAULT_SIZE = 11;

	private static final Color YELLOW = ColorUtil.getColor(240, 240, 0);

	private static final Color ORANGE = ColorUtil.getColor(224, 128, 0);

	private static final Color BLUE = ColorUtil.getColor(48, 160, 240);

	private static final Color GREY = ColorUtil.getColor(176, 176, 176);

	private int foregroundAlpha = 255;

	private int backgroundAlpha = 255;

	private int style = 1;

	public MarkerFigure(IFigure figure, Point p, int s) {
		if (figure != null) figure.add(this);
		style = s;
		int size = DEFAULT_SIZE;
		// Styles other than 1 to 3 keep the default size of 11, and later paint no fill and an
		// empty outline path.
		switch (s) {
		case 1:
			size = 7;
			break;
		case 2:
			size = 9;
			break;
		case 3:
			size = 11;
			break;
		}
		// buildShape reads the actual size, so this sets the size the shape is drawn at.
		setPreferredSize(size, size);
		setSize(getPreferredSize());
		if (p != null) setLocation2(p);
	}

	public int getForegroundAlpha() {
		return foregroundAlpha;
	}

	public void setForegroundAlpha(int alpha) {
		foregroundAlpha = alpha;
	}

	public int getBackgroundAlpha() {
		return backgroundAlpha;
	}

	public void setBackgroundAlpha(int alpha) {
		backgroundAlpha = alpha;
	}

	@Override
	protected void paintFigure(Graphics graphics) {
		graphics.setLineWidth(1);
		graphics.setLineStyle(SWT.LINE_SOLID);
		graphics.setLineJoin(SWT.JOIN_BEVEL);
		// Display.getCurrent() is non-null only on the UI thread, so painting must happen there;
		// the native path is disposed at the end of this method.
		Path shape = buildShape(new Path(Display.getCurrent()), style);
		Color fill = getColorForStyle(style);
		if (fill != null) {
			graphics.setAlpha(getBackgroundAlpha());
			graphics.setBackgroundColor(fill);
			graphics.fillPath(shape);
		}
		graphics.setAlpha(getForegroundAlpha());
		// Only square markers use the figure's foreground colour; other styles, and a square
		// without one, get a grey outline.
		graphics.setForegroundColor(style == 1 && getForegroundColor() != null
				? getForegroundColor()
						: GREY);
		graphics.drawPath(shape);
		shape.dispose();
	}

	private Color getColorForStyle(int style) {
		switch (style) {
		case 1:
			return BLUE;
		case 2:
			return ORANGE;
		case 3:
			return YELLOW;
		default:
			return null;
		}
	}

	private Path buildShape(Path path, int style) {
		Point location = getLocation2();
		int x = location.x;
		int y = location.y;
		int w = getSize().width;
		int h = getSize().height;
		switch (style) {
		case 1:
			// The location is the centre: for size 7, w / 2 is 3, so the square spans x - 3 to x +
			// 3 with width w - 1 = 6.
			path.addRectangle(x - w / 2, y - h / 2, w - 1, h - 1);
			break;
		case 2:
			path.addArc(x - w / 2, y - h / 2, w - 1, h - 1, 0, 360);
			break;
		case 3:
			// For size 11 the diamond's vertices sit 5 pixels from the centre in each direction.
			path.moveTo(x - w / 2, y);
			path.lineTo(x, y - h / 2);
			path.lineTo(x + w / 2, y);
			path.lineTo(x, y + h / 2);
			path.close();
			break;
		}
		return path;
	}
}

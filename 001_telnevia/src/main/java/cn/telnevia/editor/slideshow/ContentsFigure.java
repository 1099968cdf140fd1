/*
 * Draws its children at a zoom factor by acting as its own coordinate system. Layout works in
 * unscaled units inside the client area, painting scales the graphics, and the translate methods
 * convert points between the parent's scaled space and the children's unscaled space.
 */
package cn.telnevia.editor.slideshow;

import org.eclipse.draw2d.Figure;
import org.eclipse.draw2d.FlowLayout;
import org.eclipse.draw2d.Graphics;
import org.eclipse.draw2d.MarginBorder;
import org.eclipse.draw2d.ScalableFigure;
import org.eclipse.draw2d.ScaledGraphics;
import org.eclipse.draw2d.geometry.Dimension;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.draw2d.geometry.Translatable;

/**
 * The contents of a thumbnail canvas: the figures flow in rows (horizontal
 * flow) or columns, all drawn at the given scale. Figures in a row get the
 * height of the row when matchHeight is set (in a column the width when
 * matchWidth is set).
 */
public class ContentsFigure extends Figure implements ScalableFigure {

	private double scale = 1.0;

	public ContentsFigure(boolean horizontalFlow, boolean matchHeight, boolean matchWidth) {
		FlowLayout layout = new FlowLayout(horizontalFlow);
		layout.setMajorSpacing(10);
		layout.setMinorSpacing(10);
		// Stretching works on the minor axis: row height in a horizontal flow, column width in a
		// vertical one.
		layout.setStretchMinorAxis(horizontalFlow ? matchHeight : matchWidth);
		setLayoutManager(layout);
		setBorder(new MarginBorder(10));
	}

	public double getScale() {
		return scale;
	}

	public void setScale(double newScale) {
		if (scale == newScale)
			return;
		scale = newScale;
		// Listeners are told that coordinates changed before the relayout and repaint, because the
		// absolute place of every child depends on the scale.
		fireCoordinateSystemChanged();
		revalidate();
		repaint();
	}

	@Override
	public boolean isCoordinateSystem() {
		return true;
	}

	@Override
	public Rectangle getClientArea(Rectangle rect) {
		super.getClientArea(rect);
		// The client area is given in unscaled units: at scale 2, an area of 400x300 gives the
		// children 200x150 to lay out in.
		rect.width /= scale;
		rect.height /= scale;
		rect.x /= scale;
		rect.y /= scale;
		return rect;
	}

	@Override
	public Dimension getPreferredSize(int wHint, int hHint) {
		int w = getInsets().getWidth();
		int h = getInsets().getHeight();
		// Hints are turned into unscaled units with the insets left out: with insets 20 wide,
		// scale 2 and a width hint of 420, the layout gets (420-20)/2+20 = 220. The result is
		// scaled back the same way.
		Dimension d = super.getPreferredSize(wHint < 0 ? wHint : (int) ((wHint - w) / scale) + w,
				hHint < 0 ? hHint : (int) ((hHint - h) / scale) + h);
		return d.getExpanded(-w, -h).scale(scale).expand(w, h);
	}

	@Override
	public Dimension getMinimumSize(int wHint, int hHint) {
		return new Dimension(getInsets().getWidth(), getInsets().getHeight());
	}

	@Override
	protected void paintClientArea(Graphics graphics) {
		// With no children there is nothing to paint, and at scale 1 the ordinary path is enough.
		if (getChildren().isEmpty())
			return;
		if (scale == 1.0) {
			super.paintClientArea(graphics);
			return;
		}
		ScaledGraphics g = new ScaledGraphics(graphics);
		// The clip is set before scaling, so the cropped bounds are not multiplied by the scale.
		g.clipRect(getBounds().getCropped(getInsets()));
		g.scale(scale);
		g.pushState();
		paintChildren(g);
		g.dispose();
		graphics.restoreState();
	}

	@Override
	public void translateFromParent(Translatable t) {
		super.translateFromParent(t);
		// The order mirrors translateToParent: from the parent, the offset is taken off first and
		// then the point is divided by the scale. Example: at scale 2, a child point (30, 40)
		// becomes (60, 80) before the parent offset is added.
		t.performScale(1 / scale);
	}

	@Override
	public void translateToParent(Translatable t) {
		t.performScale(scale);
		super.translateToParent(t);
	}

}

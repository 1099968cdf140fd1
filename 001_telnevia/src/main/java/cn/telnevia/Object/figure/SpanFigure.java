/*
 * Marks a run of sibling BranchFigures from start to end and reports the covered range through
 * Margins: top and bottom are the ends' indices in their parent, and right is how many branches
 * are covered. Its look comes from a SizeConstraints delegate that FigureFactory builds from a
 * LayoutStyle; once the delegate exists, painting and hit testing go to it. compareTo sorts spans
 * by level, puts a span after one it contains, and otherwise orders by top and then by bottom.
 */
package cn.telnevia.Object.figure;

import cn.telnevia.mindmap.Margins;
import cn.telnevia.model2.LayoutStyle;
import cn.telnevia.Object.figure.decoration.SizeConstraints;
import cn.telnevia.Object.figure.decoration.Marker;
import cn.telnevia.Object.figure.decoration.FigureFactory;
import cn.telnevia.new_.M.figures.AlphaPaintable;
import cn.telnevia.new_.M.figures.PositionedFigure;

import org.eclipse.draw2d.Graphics;
import org.eclipse.draw2d.geometry.Insets;

public class SpanFigure extends PositionedFigure implements Margins,
		AlphaPaintable, Comparable<SpanFigure> {
	/**
	 * Both ends must be set before getTop, getBottom, getRight or compareTo is called; dispose
	 * sets them back to null.
	 */
	private BranchFigure start, end;
	private SizeConstraints delegate = null;
	private boolean selected = false;
	private int level = 0;
	private int alpha = 255;
	private int fillAlpha = 80;
	private Insets padding = new Insets(NO_INSETS);

	public SpanFigure() {
		this(null, null);
	}

	public SpanFigure(BranchFigure start, BranchFigure end) {
		this.start = start;
		this.end = end;
	}

	public void setStart(BranchFigure branch) {
		if (branch != start)
			start = branch;
	}

	public void setEnd(BranchFigure branch) {
		if (end != branch)
			end = branch;
	}

	public int getTop() {
		return start.getIndexInParent();
	}

	public int getBottom() {
		return end.getIndexInParent();
	}

	// number of branches covered by the span, both ends included
	public int getRight() {
		// Works in either direction: ends at indices 3 and 1 give |1 - 3| + 1 = 3.
		return Math.abs(getBottom() - getTop()) + 1;
	}

	public int getDirection() {
		return 1;
	}

	public boolean isSelected() {
		return selected;
	}

	public void setSelected(boolean value) {
		selected = value;
	}

	public int getLevel() {
		return level;
	}

	public void setLevel(int value) {
		level = value;
	}

	/**
	 * Example at equal level: a span over 1..4 contains one over 2..3 in the same parent, so it
	 * compares as 1 and sorts after the inner span.
	 */
	public int compareTo(SpanFigure e) {
		if (getLevel() > e.getLevel())
			return 1;

		if (getLevel() < e.getLevel())
			return -1;

		if (equalsMargins(e))
			return 1;

		if (e.equalsMargins(this))
			return -1;

		if (getTop() < e.getTop())
			return -1;
		else if (getTop() == e.getTop()) {
			if (getBottom() < e.getBottom())
				return -1;

			return 1;
		} else
			return 1;
	}

	/**
	 * Tests containment, not equality: this range must cover the other's range, and two
	 * SpanFigures must also share a parent.
	 */
	public boolean equalsMargins(Margins other) {
		boolean b = getTop() <= other.getTop()
				&& getBottom() >= other.getBottom();

		if (other instanceof SpanFigure)
			b &= this.getParent() == ((SpanFigure) other).getParent();

		return b;
	}

	@Override
	public Insets getInsets() {
		// A copy is returned, and setPadding copies too, so callers cannot change the stored
		// padding; null padding becomes zero insets.
		return new Insets(padding);
	}

	public void setPadding(Insets value) {
		padding = (value == null ? new Insets() : new Insets(value));
	}

	public int getForegroundAlpha() {
		return alpha;
	}

	public void setForegroundAlpha(int value) {
		alpha = value;
		repaint();
	}

	public int getBackgroundAlpha() {
		return fillAlpha;
	}

	public void setBackgroundAlpha(int value) {
		fillAlpha = value;
		repaint();
	}

	public int getOffset() {
		// 20 is used while no delegate has been made.
		return (delegate == null ? 20 : delegate.getMaxSize());
	}

	public void updateFrom(LayoutStyle style) {
		if (style == null)
			return;

		// The delegate kind comes from getRowCount; a null result from the factory skips the
		// styling here, and the next call asks the factory again.
		int kind = style.getRowCount();

		if (delegate == null || delegate.getKind() != kind)
			setDelegate(FigureFactory.createSizeConstraints(kind, this));

		if (delegate != null) {
			delegate.setLineWidth(style.getPadding());
			delegate.setFillColor(style.getLineColor());
			delegate.setPadding(style.getLineWidth());
			delegate.setLineColor(style.getStrokeColor());
			delegate.setFilled(false);
			// The second call decides: the delegate is filled only when the style has a line
			// color.
			delegate.setFilled(style.getLineColor() != null);
			// The alpha is copied only here; setForegroundAlpha later just stores the value and
			// repaints.
			delegate.setAlpha(getForegroundAlpha());

			if (delegate instanceof Marker)
				((Marker) delegate).setCapacity(style.getBorder());

			repaint();
		}
	}

	private void setDelegate(SizeConstraints s) {
		delegate = s;
	}

	@Override
	public void paintFigure(Graphics graphics) {
		if (delegate != null)
			delegate.paint(graphics);
	}

	@Override
	public boolean containsPoint(int x, int y) {
		if (delegate == null)
			return super.containsPoint(x, y);

		return delegate.fitsWithin(x, y);
	}

	@Override
	public void dispose() {
		if (delegate != null) {
			delegate.dispose();
			delegate = null;
		}

		start = null;
		end = null;
	}

}

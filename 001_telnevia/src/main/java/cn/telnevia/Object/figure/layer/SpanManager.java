/*
 * Keeps the spans attached to one root branch and turns them into spacing around the root's
 * sub-branches. layout gives each span a nesting level, then works through the spans row by row.
 * Each row's span offsets are added up into insets for each child index, and those insets go onto
 * the sub-branches. Each span's padding is then measured from the root's new geometry. validate
 * and paint later place and draw the spans, using the ranges and insets stored on each SpanFigure.
 */
package cn.telnevia.Object.figure.layer;

import cn.telnevia.Object.figure.BranchFigure;
import cn.telnevia.Object.figure.SpanFigure;
import cn.telnevia.new_.geometry.GeometryUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.TreeSet;

import org.eclipse.draw2d.Graphics;
import org.eclipse.draw2d.geometry.Insets;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.draw2d.geometry.Rectangle;

/**
 * To manage span
 * @see SpanFigure
 * @see BranchFigure
 *
 */
public class SpanManager {

	private BranchFigure rootBranch;
	/**
	 * Created on first use by getSpans, so null is never seen outside it.
	 */
	private List<SpanFigure> spans = null;
	/**
	 * Starts true, so validate does nothing until invalidate has cleared it.
	 */
	private boolean valid = true;
	/**
	 * Set by assignLevels: zero with no spans, otherwise one more than the highest level given
	 * out.
	 */
	private int maxLevel = 0;
	private boolean visible = true;
	public SpanManager(BranchFigure root) {
		this.rootBranch = root;
	}
	
	/**
	 * return spans
	 * @return the list of spans
	 */
	public List<SpanFigure> getSpans() {
		if (spans == null)
			spans = new ArrayList<SpanFigure>();
		return spans;
	}
	/**
	 * add new span
	 * @param span
	 * @return boolean true - success, false - failed
	 * @see SpanFigure
	 */
	public boolean addSpan(SpanFigure span) {
		return getSpans().add(span);
	}
	/**
	 * remove span
	 * @param span
	 * @return boolean true - success, false - failed
	 * @see SpanFigure
	 */
	public boolean removeSpan(SpanFigure span) {
		return getSpans().remove(span);
	}
	/**
	 * clear all spans
	 * @see SpanFigure
	 */
	public void clear() {
		getSpans().clear();
		// Re-run so insets and padding left by the removed spans are reset on the sub-branches.
		this.layout();
	}
	/**
	 * test spans isEmpty
	 * @return boolean true is empty, false isn't empty
	 * @see SpanFigure
	 */
	public boolean isEmpty() {
		return getSpans().isEmpty();
	}
	/**
	 * test spans contains span?
	 * @param span
	 * @return boolean true - contains, false - not contains
	 * @see SpanFigure
	 */
	
	public boolean contains(SpanFigure span) {
		return getSpans().contains(span);
	}
	/**
	 * test layout valid?
	 * @return boolean isValid
	 */
	public boolean isValid() {
		return valid;
	}
	/**
	 * @param valid The valid to set.
	 */
	public void setValid(boolean valid) {
		this.valid = valid;
	}

	/**
	 * refresh span info, then re-layout.
	 */
	public void refresh() {
		
		for (Iterator<SpanFigure> it = getSpans().iterator(); it.hasNext();) {
			SpanFigure span =  it.next();

			// a span is selected when the root anchor's direction has any of the two low bits set
			Point anchor = this.rootBranch.getAnchor();
			// The test uses only the root anchor, so every span gets the same selected flag on a
			// given call.
			boolean selected = ( this.rootBranch.getToolbarStrategy().getDirectionSide(anchor) & 3 ) != 0;
			span.setSelected(selected);
		}
		this.rootBranch.revalidate();
		this.layout();
	}

	private void sortSpans() {
		// A TreeSet orders the spans by their natural ordering, and the list is refilled in that
		// order.
		TreeSet<SpanFigure> sortedSpans = new TreeSet<SpanFigure>(getSpans());
		getSpans().clear();
		getSpans().addAll(sortedSpans);
	}

	private void assignLevels() {
		if (getSpans().isEmpty()) {
			maxLevel = 0;
			return;
		}
		// Levels and padding are reset first, so nothing from an earlier layout carries into this
		// pass.
		maxLevel = 1;
		for (Iterator<SpanFigure> i = getSpans().iterator(); i.hasNext();) {
			SpanFigure span = i.next();
			span.setLevel(0);
			span.setPadding(null);
		}
		sortSpans();
		int spanCount = getSpans().size();
		for (int i = 0; i < spanCount - 1; i++) {
			for (int j = i + 1; j < spanCount; j++) {
				SpanFigure span1 = getSpans().get(i);
				SpanFigure span2 = getSpans().get(j);
				if (span1 == span2)
					continue;
				if (span1.equalsMargins(span2) || span2.equalsMargins(span1)) {
					SpanFigure lower, upper;
					// When span2's margins match span1's, span1 is the lower one; otherwise span2
					// is. For example, lower at level 0 lifts upper to level 1 and maxLevel to 2.
					if (span2.equalsMargins(span1)) {
						lower = span1;
						upper = span2;
					}
					else {
						lower = span2;
						upper = span1;
					}
					upper.setLevel(Math.max(upper.getLevel(), lower.getLevel() + 1));
					maxLevel = Math.max(upper.getLevel() + 1, maxLevel);
				}
			}
		}
		// Sorted again after the levels have changed.
		sortSpans();
	}

	/**
	 * To align subBranches in span region
	 * 
	 */
	public void layout() {
		this.rootBranch.resetChildInsets();
		// One Insets entry per child index, filled from the top..bottom range of each span.
		Insets[] insets = new Insets[this.rootBranch.getChildCount()];
		List<SpanFigure> currentRow = new ArrayList<SpanFigure>();
		resetInsets(insets);
		assignLevels();
		int level = 0;
		for (Iterator<SpanFigure> iterator = getSpans().iterator(); iterator.hasNext();) {
			SpanFigure span =  iterator.next();
			// A higher level starts a new row: the current row is applied first, then the insets
			// are cleared for the row above.
			if (span.getLevel() > level) {
				flushRow(insets, currentRow);
				resetInsets(insets);
				currentRow.clear();
				level = level + 1;
			}
			currentRow.add(span);
			int startIndex = span.getTop();
			int endIndex = span.getBottom();
			for (int i = startIndex; i <= endIndex; i++) {
				insets[i] = accumulateInsets(insets[i], i, span);
			}
		}
		// Applies the last row, which the loop never flushes itself.
		flushRow(insets, currentRow);
	}

	/**
	 * Resets every entry to empty insets '0,0,0,0'
	 * @param insets
	 */
	private void resetInsets(Insets[] insets) {
		for (int i = 0; i < insets.length; i++)
			insets[i] = new Insets();
	}

	private void flushRow(Insets[] insets, List<SpanFigure> currentRow) {
		int index = 0;
		// The sub-branch at position index gets insets[index]; the insets are added on top of
		// earlier rows, not put in their place.
		for (Iterator<BranchFigure> it = this.rootBranch.getSubBranches().iterator(); it.hasNext(); index++) {
			BranchFigure branch = it.next();
			branch.addInsets(insets[index]);
			branch.revalidate();
		}
		for (Iterator<SpanFigure> i = currentRow.iterator(); i.hasNext();) {
			SpanFigure span = i.next();
			updatePadding(span);
		}
	}

	private void updatePadding(SpanFigure span) {

		// Relayout first, so the measured range reflects the insets just added.
		this.rootBranch.relayout();
		int start = span.getTop();
		int end = span.getBottom();
		Rectangle range = this.rootBranch.getBoundsRange(start, end);
		Rectangle clientArea = this.rootBranch.getClientAreaRange(start, end);
		// Padding is the gap between the range's full bounds and its client area.
		Insets padding = GeometryUtil.insetsBetween(range, clientArea);
		if (padding.equals(span.getInsets()))
			return;
		span.setPadding(padding);
	}

	private Insets accumulateInsets(Insets insets, int index, SpanFigure span) {
		if (span.isSelected())
			return accumulateSelected(insets, index, span);
		else
			return accumulateNormal(insets, index, span);
	}

	private Insets accumulateNormal(Insets insets, int index, SpanFigure span) {
		// Top is set only at the span's first index and bottom only at its last, while left and
		// right take the largest offset. For example, top=1, bottom=3, offset=10 gives index 1 top
		// 10, index 3 bottom 10, and indexes 1 to 3 left and right of at least 10.
		insets.top = (index == span.getTop()) ? span.getOffset() : insets.top;
		insets.bottom = (index == span.getBottom()) ? span.getOffset() : insets.bottom;
		insets.left = Math.max(span.getOffset(), insets.left);
		insets.right = Math.max(span.getOffset(), insets.right);
		return insets;
	}

	/**
	 * The same as accumulateNormal with the axes swapped: top and bottom take the largest offset,
	 * and left and right are set only at the range ends.
	 */
	private Insets accumulateSelected(Insets insets, int index, SpanFigure span) {
		insets.top = Math.max(span.getOffset(), insets.top);
		insets.bottom = Math.max(span.getOffset(), insets.bottom);
		insets.left = (index == span.getTop()) ? span.getOffset() : insets.left;
		insets.right = (index == span.getBottom()) ? span.getOffset() : insets.right;
		return insets;
	}

	public void invalidate() {
		setValid(false);
		for (Iterator<SpanFigure> it = getSpans().iterator(); it.hasNext();)
			it.next().invalidate();
	}

	public void validate() {
		if (isValid())
			return;
		setValid(true);
		restoreBounds();
		for (Iterator<SpanFigure> it = getSpans().iterator(); it.hasNext();)
			it.next().validate();
	}

	protected void restoreBounds() {
		for (Iterator<SpanFigure> iterator = getSpans().iterator(); iterator.hasNext();) {
			SpanFigure span =  iterator.next();
			int start = span.getTop();
			int end = span.getBottom();
			Insets insets = span.getInsets();
			// The span's bounds are the client area over its range, grown by the span's own
			// insets.
			Rectangle bounds = this.rootBranch.getClientAreaRange(start, end).getExpanded(insets);
			span.setBounds(bounds);
		}
	}

	public void paint(Graphics graphics) {
		sortSpans();
		// Spans are painted from last to first in sorted order, so earlier spans are drawn over
		// later ones.
		for (int i = getSpans().size() - 1; i >= 0; i--) {
			SpanFigure span = getSpans().get(i);
			if (span.isVisible()) {
				span.paint(graphics);
			}
		}
	}

	public void setVisible(boolean visible) {
		// The flag is stored and also pushed to each current span; spans added later do not get
		// it.
		this.visible = visible;
		for (Iterator<SpanFigure> iterator = getSpans().iterator(); iterator.hasNext();) {
			SpanFigure span =  iterator.next();
			span.setVisible(visible);
		}
	}

	public boolean isVisible() {
		return visible;
	}

	public void setForegroundAlpha(int alpha) {
		for (Iterator<SpanFigure> iterator = getSpans().iterator(); iterator.hasNext();) {
			SpanFigure span =  iterator.next();
			span.setForegroundAlpha(alpha);
		}
	}
}

/*
 * Resolves overlaps by moving fixed nodes along the x axis only, away from a center point.
 * shiftNode first pushes each fixed node clear of every movable node, then separates the fixed
 * nodes from one another. It repeats both passes while separation still moved something. After one
 * run, hasOverlap reports no overlap until reset is called. setCenterPoint must be called before
 * shiftNode, because both passes read the center point's x coordinate.
 */
package cn.telnevia.Object.figure;

import cn.telnevia.new_.geometry.AbstractOverlapLayout;
import cn.telnevia.new_.M.figures.PropertyStore;

import org.eclipse.draw2d.geometry.Point;

public class OverlapResolver extends AbstractOverlapLayout {

	private Point centerPoint;
	/**
	 * This flag is set by shiftNode and cleared by reset; it is the only thing hasOverlap reports.
	 */
	private boolean finished = false;

	@Override
	public void reset() {
		super.reset();
		finished = false;
	}

	/**
	 * First pushes the fixed nodes away from the movable nodes, then separates
	 * overlapping fixed nodes; repeats until no fixed nodes overlap each other.
	 */
	@Override
	protected void shiftNode() {
		// Separating fixed nodes can push a node back onto a movable node, so the push pass runs
		// again after every separation that moved something.
		do {
			pushAwayFromCenter();
		} while (separateLabels());
		finished = true;
	}

	@Override
	protected boolean hasOverlap() {
		return !finished;
	}

	public Point getCenterPoint() {
		return centerPoint;
	}

	public void setCenterPoint(Point centerPoint) {
		this.centerPoint = centerPoint;
	}

	private boolean pushAwayFromCenter() {
		boolean overlap = false;
		for (PropertyStore fixed : getFixedNodes()) {
			int count = 0;
			Object node = null;
			Object lastNode = null;
			// Every shift changes this Point, so the next overlap test inside the loop uses the
			// updated position.
			Point fixedPos = getFixedPosition(fixed);
			boolean iterOverlap;
			do {
				iterOverlap = false;
				for (PropertyStore movable : getMovableNodes()) {
					Object longNode = null;
					Point movablePos = getMovablePosition(movable);
					// The fixed node is compared by the center of its bounds at its current
					// position. The movable node is compared by its position point.
					Point fixedCenter = fixed.getBoundsAt(fixedPos).getCenter();
					int fixedHeight = fixed.getNodeSize().height;
					int fixedWidth = fixed.getNodeSize().width;
					int movableHeight = movable.getNodeSize().height;
					int movableWidth = movable.getNodeSize().width;
					// Nodes overlap when the distance between them on both axes is under half
					// their summed sizes, using integer division. For example, widths 40 and 20
					// give 30. With centers 25 apart, xdelta is 5 and the node moves by 10.
					boolean inXSpan = Math.abs(fixedCenter.x - movablePos.x) < (fixedWidth + movableWidth) / 2;
					boolean inYSpan = Math.abs(fixedCenter.y - movablePos.y) < (fixedHeight + movableHeight) / 2;
					if (inXSpan && inYSpan) {
// Only compensate on the X-axis, moving the fixed node away from the center point
						int xdelta = (fixedWidth + movableWidth) / 2 - Math.abs(fixedCenter.x - movablePos.x);
						// A node that is left of the center point moves further left. Otherwise,
						// including when it sits exactly on the center line, it moves right.
						if (fixedCenter.x < getCenterPoint().x) {
							fixedPos.x = fixedPos.x - xdelta - 5;
						} else {
							fixedPos.x = fixedPos.x + xdelta + 5;
						}
						// The pass over the movable nodes is repeated until this fixed node
						// overlaps none of them.
						iterOverlap = true;
						overlap = true;
					}
				}
			} while (iterOverlap);
		}
		// The return value reports whether any fixed node was moved.
		return overlap;
	}

	private boolean separateLabels() {
		boolean overlap = false;
		int count = 0;
		boolean iterOverlap;
		do {
			iterOverlap = false;
			for (PropertyStore element1 : getFixedNodes()) {
				Point element1Pos = getFixedPosition(element1);
				Point element1Center = element1.getBoundsAt(element1Pos).getCenter();
				for (PropertyStore element2 : getFixedNodes()) {
					if (element1 != element2) {
						Point element2Pos = getFixedPosition(element2);
						Point element2Center = element2.getBoundsAt(element2Pos).getCenter();
						int element1Height = element1.getNodeSize().height;
						int element1Width = element1.getNodeSize().width;
						int element2Height = element2.getNodeSize().height;
						int element2Width = element2.getNodeSize().width;
						boolean inXSpan = Math.abs(element1Center.x - element2Center.x) < (element1Width + element2Width) / 2;
						boolean inYSpan = Math.abs(element1Center.y - element2Center.y) < (element1Height + element2Height) / 2;
						// This uses the same overlap test as the push pass, now between every
						// ordered pair of distinct fixed nodes.
						if (inXSpan && inYSpan) {
							int xdelta = (element1Width + element2Width) / 2 - Math.abs(element1Center.x - element2Center.x);
							if (element1Center.x < getCenterPoint().x && element2Center.x < getCenterPoint().x) {
// Both left of the center point: the left-most one is shifted further left
								if (element1Center.x < element2Center.x) {
									element1Pos.x = element1Pos.x - xdelta - 10;
								} else {
									element2Pos.x = element2Pos.x - xdelta - 10;
								}
							} else if (element1Center.x >= getCenterPoint().x && element2Center.x >= getCenterPoint().x) {
// Both right of the center point: the right-most one is shifted further right
								if (element1Center.x < element2Center.x) {
									element2Pos.x = element2Pos.x + xdelta + 10;
								} else {
									element1Pos.x = element1Pos.x + xdelta + 10;
								}
							} else if (element1Center.x < getCenterPoint().x && element2Center.x >= getCenterPoint().x) {
// One on each side: shift the left one further left
								element1Pos.x = element1Pos.x - xdelta - 10;
							}
							// A pair with element1 on the right and element2 on the left is still
							// counted here; it gets its shift when the iteration later meets the
							// same pair in the swapped order.
							overlap = true;
							iterOverlap = true;
						}
					}
				}
			}
		} while (iterOverlap);
		// A true result makes shiftNode run another round of both passes.
		return overlap;
	}
}

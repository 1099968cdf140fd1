/*
 * Lays out a branch as a topic with an optional caption beneath it and, when toggled, a vertical
 * stack of children below that. The stack is offset from the topic's centre by the header spacing,
 * to the right, or to the left when the direction is 2. Size, insets and arrangement each
 * recompute the stack from preferred sizes without caching, and getDistanceTo and getIndexAt read
 * the arranged areas.
 */
package cn.telnevia.Object.layout;

import cn.telnevia.Object.figure.BranchFigure;
import cn.telnevia.Object.figure.TopicFigure;
import cn.telnevia.ui.editor.layout.AbstractToolbarLayout;

import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.geometry.Dimension;
import org.eclipse.draw2d.geometry.Insets;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.draw2d.geometry.Rectangle;

public class SideStackLayout extends AbstractToolbarLayout {

	/**
	 * A single Point reused for every child location, shared by all instances.
	 */
	private static final Point scratchPoint = new Point();

	public SideStackLayout(int direction, BranchFigure branch) {
		super(direction, branch);
	}

	@Override
	protected Dimension computeSize() {
		Insets insets = getBranch().getInsets();
		return getContentSize().expand(insets.getWidth(), insets.getHeight());
	}

	/**
	 * Topic size grown by the caption and, when toggled, the stack, whose width is counted from
	 * the topic centre plus the header spacing. A topic of 100, header spacing 20 and widest child
	 * 150 give a width of 220.
	 */
	private Dimension getContentSize() {
		Dimension preferredSize = getBranch().getMainFigure().getPreferredSize();
		Dimension dim = preferredSize.getCopy();
		if (getBranch().hasChildren()) {
			IFigure caption = getBranch().getCaption();
			if (caption != null) {
				dim.height += caption.getPreferredSize().height;
				dim.width = Math.max(preferredSize.width, caption.getPreferredSize().width);
			}
			if (getBranch().isToggled()) {
				Dimension field = getStackSize();
				dim.height += field.height;
				dim.width = Math.max(dim.width, field.width + preferredSize.width / 2 + getHeaderSpacing());
			}
		}
		return dim;
	}

	/**
	 * Each child adds its height plus one spacing, so heights 30 and 40 with spacing 5 give 80;
	 * the result is empty unless expanded and toggled.
	 */
	private Dimension getStackSize() {
		Dimension stackSize = new Dimension();
		if ((isExpanded()) && (getBranch().isToggled())) {
			for (BranchFigure child:getChildren()) {
				Dimension childSize = child.getPreferredSize();
				stackSize.height += getSpacing() + childSize.height;
				stackSize.width = Math.max(stackSize.width, childSize.width);
			}
		}
		return stackSize;
	}

	@Override
	protected void arrangeChildren() {
		Point topicRef = getBranch().getReferencePoint();
		TopicFigure topicFig = getBranch().getMainFigure();
		Dimension topicSize = topicFig.getPreferredSize();
		topicFig.setSize(topicSize);
		topicFig.setLocation2(topicRef);

		if (!getBranch().hasChildren()) {
			return;
		}

		Rectangle clientArea = getBranch().getClientArea();
		int centerX = topicFig.getBoundsAt(topicRef).x + topicSize.width / 2;
		// Content below the topic starts one topic height below the client area's top.
		int nextY = clientArea.y + topicSize.height;

		IFigure caption = getBranch().getCaption();
		if (caption != null) {
			Dimension captionSize = caption.getPreferredSize();
			Rectangle captionBounds = new Rectangle();
			captionBounds.setSize(caption.getPreferredSize());
			// Shifted left by the larger half of its width so that it is centred on the topic.
			captionBounds.setLocation(centerX - captionBounds.width + captionBounds.width / 2, nextY);
			caption.setBounds(captionBounds);
			nextY += captionSize.height;
		}
		if (getBranch().isToggled()) {
			// When reversed, childX becomes each child's right edge, because the child's width is
			// subtracted below.
			int childX = centerX + signedOffset(getHeaderSpacing());
			int childY = nextY + getSpacing();
			for (BranchFigure child : getChildren()) {
				Dimension childSize = child.getPreferredSize();
				scratchPoint.setLocation(childX - (isReversed() ? childSize.width : 0), childY);
				child.getMainFigure().getNameLabel().setAlignment(getChildOffset());
				child.setSize(child.getPreferredSize());
				child.setLocation(scratchPoint);
				childY += childSize.height + getSpacing();
			}
		}
	}

	public Insets getInsetsFor(String string) {
		// Insets are mirrored so the stack always widens the right side, then mirrored back with
		// the branch insets added. Only the part of the stack beyond the topic's own half counts:
		// topic 100, stack 150 and header spacing 20 add 120.
		Insets insets = mirror(getBranch().getMainFigure().getInsets2(string));
		IFigure caption = getBranch().getCaption();
		if (caption != null) {
			insets.bottom += caption.getPreferredSize().height;
		}
		Dimension topicSize = getBranch().getMainFigure().getPreferredSize().getCopy();
		Dimension stackSize = getStackSize();
		boolean toggled = (getBranch().hasChildren()) && (getBranch().isToggled());
		if (toggled) {
			int topicX = isReversed() ? topicSize.width / 2 : topicSize.width - topicSize.width / 2;
			int rightBottomSpace = stackSize.width + getHeaderSpacing() - topicX;
			if (rightBottomSpace > 0)
				insets.right += rightBottomSpace;
		}
		insets.bottom += (toggled ? stackSize.height + getHeaderSpacing() : 0);
		return mirror(insets).getAdded(getBranch().getInsets());
	}

	@Override
	public int getDistanceTo(TopicFigure figure) {
		Point topicPt = figure.getReferencePoint();
		if (isHandledPoint(topicPt)) {
			return 0;
		}
		Point branchRefPt = getBranch().getReferencePoint();
		Rectangle branchBounds = getBranch().getArea();
		Rectangle topicBounds = getBranch().getMainFigure().getArea();
		Rectangle topicFigureBounds = figure.getArea();
		int dx = topicPt.x - branchRefPt.x;
		int dy = topicPt.y - topicBounds.bottom();
		// Only figures below the topic and on the stack side are scored here; the rest go to the
		// superclass. Within 200 past the branch's far edge the score is the Manhattan distance,
		// and beyond that the squared distance, so dx 30 and dy 40 give 70 or 2500.
		if ((dy <= 0)
				|| (isReversed() ? topicFigureBounds.right() > branchRefPt.x : topicFigureBounds.x < branchRefPt.x)) {
			return super.getDistanceTo(figure);
		}
		int exp2Distance = dx * dx + dy * dy;

		if (isReversed() ? topicPt.x >= branchBounds.x - 200 : topicPt.x < branchBounds.right() + 200)
			return Math.abs(dx) + Math.abs(dy);

		return exp2Distance;
	}

	@Override
	public int getIndexAt(Point point) {
		// Returns the slot before the first child whose area bottom lies below the point, counting
		// only enabled children; it falls back to the superclass when collapsed or below every
		// child.
		if (isExpanded()) {
			int visibleCount = 0;
			for (BranchFigure child : getChildren()) {
				if (point.y < child.getArea().bottom()) {
					return visibleCount;
				}
				if (child.isEnabled()) {
					visibleCount++;
				}
			}
		}
		return super.getIndexAt(point);
	}

	private boolean isReversed() {
		return getDirection() == 2;
	}

	private int signedOffset(int offset) {
		return isReversed() ? -offset : offset;
	}

	// Swaps left and right when the stack grows to the left.
	private Insets mirror(Insets insets) {
		return isReversed() ? new Insets(insets.top, insets.right, insets.bottom, insets.left) : new Insets(insets);
	}

	public int getRotatedDirection() {
		return 2;
	}

	private int getChildOffset() {
		return 1;
	}

	public int getDirectionSide(Point point) {
		switch (getDirection()) {
		case 1:
			return 8;
		case 2:
			return 4;
		}
		return 0;
	}

	@Override
	public int rotateSide(int direction) {
		// Directions 2 and 3 depend on the stack direction; when that is neither 1 nor 2, they
		// fall through to 1.
		switch (direction) {
		case 0:
			return 1;
		case 1:
			return 2;
		case 2:
			switch (getDirection()) {
			case 1:
				return 3;
			case 2:
				return 4;
			}
			break;
		case 3:
			switch (getDirection()) {
			case 1:
				return 4;
			case 2:
				return 3;
			}
			break;
		default:
			return super.rotateSide(direction);
		}
		return 1;
	}
}

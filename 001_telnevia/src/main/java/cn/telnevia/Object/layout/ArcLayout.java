/*
 * Places a branch's children on an elliptical arc around its topic. The children are split into
 * two vertically centred columns: the first side gets anchors at positive x and the rest get
 * anchors at negative x. The split, the per-side spacing, the ellipse semi-axes, the child
 * rectangles and the overall bounds are computed lazily and cached, each building on the ones
 * before it, and invalidate() clears them together. arrangeChildren() fills the child rectangles
 * through getChildBounds and then applies them, while size, insets, distance and insertion-index
 * queries read the same caches.
 */
package cn.telnevia.Object.layout;

import cn.telnevia.Object.figure.BranchFigure;
import cn.telnevia.Object.figure.TopicFigure;
import cn.telnevia.new_.geometry.GeometryUtil;
import cn.telnevia.ui.editor.layout.AbstractToolbarLayout;

import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.geometry.Dimension;
import org.eclipse.draw2d.geometry.Insets;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.draw2d.geometry.Rectangle;

public class ArcLayout extends AbstractToolbarLayout {
	private static final int MAX_ARC = 400;
	/**
	 * These are defaults; setHeaderSpacing replaces both with multiples of getSpacing().
	 */
	private int minimumSpan = 300;
	private int arcLength = 200;
	/**
	 * Lazy caches where -1 or null means not yet computed; invalidate() resets every one of them.
	 */
	private int cachedFirstSpan = -1;
	private int cachedSecondSpan = -1;
	private int cachedSideCount = -1;
	private Rectangle[] childBounds = null;
	private Rectangle cachedBounds = null;
	private Dimension cachedSize = null;

	public ArcLayout(int direction, BranchFigure branch) {
		super(direction, branch);
	}

	@Override
	public void setHeaderSpacing(int spacing) {
		super.setHeaderSpacing(spacing);
		// Both lengths scale with getSpacing(), not with the argument, so a spacing of 10 gives an
		// arc length of 120 and a minimum span of 190.
		this.arcLength = (getSpacing() * 12);
		this.minimumSpan = (getSpacing() * 19);
	}

	@Override
	protected Dimension computeSize() {
		return getContentBounds().getSize();
	}

	/**
	 * Vertical distance between the anchors of child index and index+1: the lower half of the
	 * first, the upper half of the next, twice the spacing, plus the extra gap spread along the
	 * side.
	 */
	private int slotExtent(int index, int spacing) {
		Insets insets1 = childInsets(index);
		Insets insets2 = childInsets(index + 1);
		return insets1.bottom + insets2.top + getSpacing() * 2 + spacing;
	}

	/**
	 * Extra gap per neighbouring pair so that a side of count children (at least 2) fills the
	 * target length, which grows by the base-20 log of count above two. With arcLength 200 and 20
	 * children the target is 400, and a natural span of 305 leaves 95/19 = 5 per gap; a side
	 * already longer gets 0.
	 */
	private int spacingFor(int start, int count) {
		int scale;
		if (count <= 2) {
			scale = this.arcLength;
		} else {
			scale = (int) (this.arcLength * scaleFactor(count));
		}
		int gap = Math.max(scale - totalSpan(start, count, 0), 0);
		return gap / (count - 1);
	}

	private double scaleFactor(int count) {
		return Math.log(count) / Math.log(20.0D) + 1.0D;
	}

	/**
	 * Takes the tallest side but never less than minimumSpan, so a few small children still spread
	 * over a visible arc.
	 */
	private int maxSideExtent() {
		return Math.max(Math.max(sideExtent(true), sideExtent(false)), this.minimumSpan);
	}

	private int sideExtent(boolean side) {
		return arcSpan(side ? 0 : firstSideCount(), side ? firstSideCount() : secondSideCount());
	}

	/**
	 * Span from the first to the last anchor on a side; a lone child counts as arcLength, so
	 * layoutSide puts it at -arcLength/2.
	 */
	private int arcSpan(int start, int count) {
		if (count <= 0) {
			return 0;
		}
		if (count == 1) {
			return this.arcLength;
		}
		return totalSpan(start, count, spacingFor(start, count));
	}

	/**
	 * Sums slotExtent over the count-1 neighbouring pairs beginning at start.
	 */
	private int totalSpan(int start, int count, int spacing) {
		int total = 0;
		for (int end = start; end < start + count - 1; end++) {
			total += slotExtent(end, spacing);
		}
		return total;
	}

	// Horizontal distance from the center to the ellipse at the given vertical offset.
	private int ellipseX(int y) {
		int width = arcSize().width;
		int height = arcSize().height;
		return (int) (width * Math.sqrt(1.0D - y * y * 1.0D / (height * height)));
	}

	/**
	 * isValidIndex picks the side, so first-side children carry their width on the right inset and
	 * the others on the left.
	 */
	private Insets childInsets(int index) {
		return marginsFor(getChildren().get(index), isValidIndex(index));
	}

	public int getRotatedDirection() {
		return 0;
	}

	public int getDirectionSide(Point point) {
		return isInside(point) ? 4 : 8;
	}

	private Rectangle childBoundsAt(IFigure figure, Point point, boolean side) {
		return GeometryUtil.rectangleFromInsets(point, marginsFor(figure, side));
	}

	/**
	 * The anchor sits at mid-height with the full width on one side of it: right for side true,
	 * left otherwise. An odd height of 31 gives top 15 and bottom 16.
	 */
	private Insets marginsFor(IFigure figure, boolean side) {
		Dimension dimension = figure.getPreferredSize();
		return new Insets(dimension.height / 2, side ? 0 : dimension.width, dimension.height
				- dimension.height / 2, side ? dimension.width : 0);
	}

	/**
	 * The split is the slot boundary nearest half the summed slot heights. If the total is below
	 * limitFor of that split (400 for a split of 1 or 2, 800 for 3 to 7), at least two children go
	 * on the first side.
	 */
	protected int firstSideCount() {
		if (this.cachedSideCount < 0) {
			int count = getChildCount();
			if (count <= 1) {
				this.cachedSideCount = count;
			} else {
				int total = totalChildSize();
				this.cachedSideCount = indexForOffset(halve(total));
				if (total < limitFor(this.cachedSideCount))
					this.cachedSideCount = Math.max(2, this.cachedSideCount);
			}
		}
		return this.cachedSideCount;
	}

	/**
	 * Walks the slot heights and returns how many leading children end nearest offset, never fewer
	 * than 1. Heights 40,40,40,40 with offset 80 pass it at 120 on the third child; since 120-80 >
	 * 80-80, it returns 2. If offset is never exceeded, it returns the child count minus one.
	 */
	protected int indexForOffset(int offset) {
		int index = 0;
		int knownOffset = 0;
		int cumulative = 0;
		for (BranchFigure child : getChildren()) {
			knownOffset = cumulative;
			cumulative += slotHeight(child);
			if (cumulative > offset) {
				return Math.max(1, cumulative - offset > offset - knownOffset ? index : index + 1);
			}
			index++;
		}
		return Math.max(0, index - 1);
	}

	private int countOnSide(boolean side) {
		return side ? firstSideCount() : secondSideCount();
	}

	protected int secondSideCount() {
		return getChildCount() - firstSideCount();
	}

	/**
	 * The array must be stored before computeBounds runs, because layoutSide calls back into
	 * getChildBounds to fill its slots; with the field still null that call would allocate again
	 * and recurse.
	 */
	private Rectangle[] getChildBounds(Point p) {
		if (this.childBounds == null) {
			this.childBounds = new Rectangle[getChildCount()];
			for (int i = 0; i < this.childBounds.length; i++) {
				this.childBounds[i] = new Rectangle();
			}
			computeBounds(p);
		}
		return this.childBounds;
	}

	private Rectangle getContentBounds() {
		return getClientBounds(getBranch().getMainFigure().getReferencePoint());
	}

	private Rectangle getClientBounds(Point p) {
		return getBoundsFor(p).getExpanded(getBranch().getInsets());
	}

	/**
	 * Union of the topic bounds, lengthened by a visible caption's height, with every child
	 * rectangle when expanded and toggled; kept until invalidate().
	 */
	private Rectangle getBoundsFor(Point reference) {
		if (this.cachedBounds == null) {
			this.cachedBounds = getBranch().getMainFigure().getBoundsAt(reference).getCopy();
			IFigure caption = getBranch().getCaption();
			if ((caption != null) && (caption.isVisible())) {
				this.cachedBounds.height += caption.getPreferredSize().height;
			}
			if ((isExpanded()) && (getBranch().isToggled())) {
				for (int i = 0; i < getChildCount(); i++) {
					this.cachedBounds.union(getChildBounds(reference)[i]);
				}
			}
		}
		return this.cachedBounds;
	}

	/**
	 * Insets are taken from the cached client bounds around the topic's reference point through
	 * GeometryUtil.insetsAround.
	 */
	public Insets getInsetsFor(String key) {
		Point point = getBranch().getMainFigure().getReferencePoint();
		return GeometryUtil.insetsAround(point, getClientBounds(point));
	}

	private int spanOnSide(boolean side) {
		return cachedSpan(startIndex(side), countOnSide(side));
	}

	/**
	 * Spacing is cached per side: a start on the first side uses cachedFirstSpan, any other start
	 * uses cachedSecondSpan.
	 */
	private int cachedSpan(int start, int count) {
		if (isValidIndex(start)) {
			if (this.cachedFirstSpan < 0) {
				this.cachedFirstSpan = spacingFor(start, count);
			}
			return this.cachedFirstSpan;
		}

		if (this.cachedSecondSpan < 0) {
			this.cachedSecondSpan = spacingFor(start, count);
		}
		return this.cachedSecondSpan;
	}

	protected int halve(int value) {
		return value / 2;
	}

	private int startIndex(boolean side) {
		return side ? 0 : firstSideCount();
	}

	/**
	 * Threshold for firstSideCount: 400 times one more than the truncated natural log of count.
	 */
	private int limitFor(int count) {
		return 400 * ((int) Math.log(count) + 1);
	}

	protected int totalChildSize() {
		int i = 0;
		for (BranchFigure child : getChildren()) {
			i += slotHeight(child);
		}
		return i;
	}

	protected int slotHeight(IFigure figure) {
		return figure.getPreferredSize().height + getSpacing() * 2;
	}

	/**
	 * Mirrors ellipseX by side, giving positive x on the first side and negative x on the second.
	 */
	private int offsetFor(int y, Dimension size, boolean side) {
		return side ? ellipseX(y) : -ellipseX(y);
	}

	/**
	 * Every cache depends on child sizes or on another cache (arcSize on the side extents, which
	 * depend on the split), so all are cleared together.
	 */
	@Override
	public void invalidate() {
		this.cachedFirstSpan = -1;
		this.cachedSecondSpan = -1;
		this.cachedSideCount = -1;
		this.childBounds = null;
		this.cachedBounds = null;
		this.cachedSize = null;
		super.invalidate();
	}

	/**
	 * A child branch counts only when it sits on the first side; a topic counts when its reference
	 * point passes isInside against this topic.
	 */
	protected boolean isHandledFigure(IFigure figure) {
		if (((figure instanceof BranchFigure)) && (figure.getParent() == getBranch())) {
			if (isValidIndex(getChildren().indexOf(figure))) {
				return true;
			}
			return false;
		}
		if ((figure instanceof TopicFigure)) {
			return isInside(((TopicFigure) figure).getReferencePoint());
		}
		return false;
	}

	protected boolean isValidIndex(int index) {
		return (index >= 0) && (index < firstSideCount());
	}

	protected boolean isInside(Point point) {
		return GeometryUtil.isLeft(point, getBranch().getMainFigure().getReferencePoint());
	}

	@Override
	protected void arrangeChildren() {
		// Child rectangles are computed first, which also writes the arc offsets into getSizes().
		Point reference = getBranch().getMainFigure().getReferencePoint();
		Rectangle[] childBounds = getChildBounds(reference);

		TopicFigure topicFigure = getBranch().getMainFigure();
		Rectangle topicBounds = topicFigure.getBoundsAt(reference);
		topicFigure.setBounds(topicBounds);

		if (getBranch().hasChildren()) {
			IFigure caption = getBranch().getCaption();
			if (caption != null) {
				// The caption's left edge goes the larger half of its width left of the reference
				// x (a width of 41 gives x - 21), with its top at the topic's bottom.
				int startX = reference.x
						- caption.getPreferredSize().width
						+ caption.getPreferredSize().width / 2;
				int startY = topicBounds.bottom();
				caption.setLocation(new Point(startX, startY));
			}
			// Each child takes its precomputed rectangle, and then its topic is placed at its own
			// reference point.
			for (int i = 0; i < getChildCount(); i++) {
				BranchFigure child = getChildren().get(i);
				Rectangle bounds = childBounds[i];
				child.getMainFigure().getNameLabel().setAlignment(gapFor(i));
				child.setSize(bounds.getSize());
				child.setLocation(bounds.getLocation());
				placeAt(child.getMainFigure(), child.getMainFigure().getReferencePoint());
			}
		}
	}

	private int gapFor(int index) {
		return 1;
	}

	private void computeBounds(Point reference) {
		if (getChildCount() == 0)
			return;
		layoutSide(true, reference);
		layoutSide(false, reference);
	}

	// Semi-axes of the ellipse on which the children are placed.
	private Dimension arcSize() {
		// Width is half the topic width plus the header spacing. Height is chosen so the ellipse
		// crosses y = ±maxSideExtent/2 at exactly half the topic width, so the outermost children
		// sit level with the topic's edge. For example, half width 50, header spacing 30 and half
		// extent 200 give 80 and 200/sqrt(1 - 2500/6400) ≈ 256.
		if (this.cachedSize == null) {
			int topicWidth = getBranch().getMainFigure().getPreferredSize().width / 2;
			int topicHeight = maxSideExtent() / 2;
			this.cachedSize = new Dimension();
			this.cachedSize.width = (topicWidth + getHeaderSpacing());
			this.cachedSize.height = (int) (topicHeight / Math.sqrt(1.0D - (double) (topicWidth
					* topicWidth) / (this.cachedSize.width * this.cachedSize.width)));
		}
		return this.cachedSize;
	}

	/**
	 * The first anchor sits half the side extent above the reference, and each next one is a
	 * slotExtent lower, with x taken as the ellipse width at that height. The offset is stored in
	 * the getSizes() entry (height = y, width = x), and the child rectangle is built from the
	 * translated point.
	 */
	private void layoutSide(boolean side, Point reference) {
		int start = startIndex(side);
		int count = countOnSide(side);
		int offset = 0;
		int extent = sideExtent(side);

		for (int k = start; k < start + count; k++) {
			BranchFigure child = getChildren().get(k);
			Dimension slotOffset = getSizes()[k];

			if (k == start)
				offset = -extent / 2;
			else {
				offset += slotExtent(k - 1, spanOnSide(side));
			}
			slotOffset.height = offset;
			slotOffset.width = offsetFor(offset, arcSize(), side);
			Point childLocation = reference.getTranslated(slotOffset);
			getChildBounds(reference)[k].setBounds(childBoundsAt(child,
					childLocation, side));
		}
	}

	/**
	 * Handled points score 0. Otherwise the score is the distance from the topic reference to the
	 * figure's nearer vertical edge: kept as is within 50 of the larger semi-axis, squared up to
	 * 300 beyond it, and delegated farther out. With a semi-axis of 200, a distance of 240 scores
	 * 240 and a distance of 400 scores 160000.
	 */
	@Override
	public int getDistanceTo(TopicFigure figure) {
		Point point1 = figure.getReferencePoint();
		if (isHandledPoint(point1)) {
			return 0;
		}
		Point point2 = getBranch().getMainFigure().getReferencePoint();
		Rectangle rectangle1 = figure.getArea();
		Point point3 = point1.x > point2.x ? rectangle1.getLeft() : rectangle1.getRight();
		int distance = (int) point3.getDistance(point2);

		Dimension size = arcSize();
		int max = Math.max(size.height, size.width);
		if (distance <= max + 50) {
			return distance;
		}
		if (distance <= max + 300) {
			return distance * distance;
		}
		return super.getDistanceTo(figure);
	}

	/**
	 * Insertion index counted over enabled children only. Right of the topic, it is the slot
	 * before the first first-side child whose reference point lies below the point, or the slot
	 * after all of them. Left of the topic, the same test runs over the second side and continues
	 * the count.
	 */
	@Override
	public int getIndexAt(Point point) {
		int count = getChildCount();

		if (count <= 0) {
			return super.getIndexAt(point);
		}
		int firstCount = firstSideCount();

		Point referencePoint = getBranch().getMainFigure().getReferencePoint();
		int index = 0;
		for (int j = 0; j < firstCount; j++) {
			BranchFigure child = getChildren().get(j);
			if ((point.x > referencePoint.x)
					&& (point.y < child.getReferencePoint().y)) {
				return index;
			}
			if (child.isEnabled()) {
				index++;
			}
		}
		// firstCount is at least 1 here, because firstSideCount returns at least 1 for a non-empty
		// branch, so the last first-side child exists.
		if ((point.x > referencePoint.x)
				&& (point.y >= getChildren().get(firstCount - 1)
						.getReferencePoint().y)) {
			return index;
		}
		for (int j = firstCount; j < count; j++) {
			BranchFigure child = getChildren().get(j);
			if ((point.x < referencePoint.x)
					&& (point.y < child.getReferencePoint().y)) {
				return index;
			}
			if (child.isEnabled()) {
				index++;
			}
		}
		return super.getIndexAt(point);
	}

	@Override
	public int rotateSide(int direction) {
		// Direction 2 maps to 4 plus the first-side count only when the second side has children;
		// 3, 0 and 1 map to fixed values, and everything else goes to the superclass.
		if (direction == 2) {
			if (secondSideCount() > 0) {
				return 4 + firstSideCount();
			}
		} else {
			
			if (direction == 3) {
				return 4;
			}
			if (direction == 0) {
				return 1;
			}
			if (direction == 1) {
				return 2;
			}
		}

		return super.rotateSide(direction);
	}
}

/*
 * Base anchor that puts a connection end at the middle of the side chosen by a code: 1 top, 2
 * bottom, 8 left, 4 right. Any other code, including the default 0, goes to the subclass's
 * two-argument computeLocation. The offset, when requested, pushes the point outward from that
 * side.
 */
package cn.telnevia.new_.M.figures;

import org.eclipse.draw2d.AbstractConnectionAnchor;
import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.draw2d.geometry.Rectangle;

public abstract class SidedConnectionAnchor extends AbstractConnectionAnchor implements SidedAnchor {

	private int side = 0;
	private int offset = 0;

	public SidedConnectionAnchor() {
		super();
	}

	public SidedConnectionAnchor(IFigure owner) {
		super(owner);
	}

	/**
	 * Centre of a rectangle at the owner's location with its preferred size rather than its
	 * current size; null when there is no owner.
	 */
	@Override 
	public Point getReferencePoint() {
		if (getOwner() == null) {
			return null;
		}
		return getCenterPoint(getPreferredBounds());
	}
	
	public Point getCenterPoint(Rectangle r) {
		return r.getCenter();
	}
	
	public int getSide() {
		return side;
	}
	
	public void setSide(int side) {
		// Listeners are told only on a real change; setOffset fires nothing.
		if (this.side == side) {
			return;
		}
		this.side = side;
		fireAnchorMoved();
	}
	
	@Override
	public Point getLocation(Point reference) {
		return getAnchorLocation(reference, getOwnerBounds());
	}

	protected Rectangle getOwnerBounds() {
		return getOwner().getBounds().getCopy();
	}
	
	protected Rectangle getPreferredBounds() {
		return new Rectangle(getOwner().getBounds().getLocation(), getOwner().getPreferredSize());
	}

	public Point getAnchorLocation(Point reference, Rectangle bounds) {
		return computeLocation(reference, bounds, true);
	}

	public int getOffset() {
		return offset;
	}

	public void setOffset(int offset) {
		this.offset = offset;
	}
	
	public Point getDefaultLocation(Point reference) {
		return computeLocation(reference, getOwnerBounds(), false);
	}

	/**
	 * The flag named side hides the field. When true, the offset is added outward; when false, the
	 * bare side point is returned. Example: side 1, offset 4 and a top middle of (5,0) give
	 * (5,-4).
	 */
	public Point computeLocation(Point reference, Rectangle ownerBounds, boolean side) {
		switch (this.side) {
		case 1:
			return side ? getTopPoint(ownerBounds).getTranslated(0, -getOffset()) : getTopPoint(ownerBounds);
		case 2:
			return side ? getBottomPoint(ownerBounds).getTranslated(0, getOffset()) : getBottomPoint(ownerBounds);
		case 8:
			return side ? getLeftPoint(ownerBounds).getTranslated(-getOffset(), 0) : getLeftPoint(ownerBounds);
		case 4:
			return side ? getRightPoint(ownerBounds).getTranslated(getOffset(), 0) : getRightPoint(ownerBounds);
		default:
			return computeLocation(reference, ownerBounds);
		}
	}
	
	/**
	 * Right and bottom step in by one because those edges lie one pixel outside the rectangle, so
	 * bounds (0,0,10,6) give right (9,3) and bottom (5,5).
	 */
	public Point getRightPoint(Rectangle ownerBounds) {
		return ownerBounds.getRight().translate(-1, 0);
	}

	public Point getLeftPoint(Rectangle ownerBounds) {
		return ownerBounds.getLeft();
	}

	public Point getTopPoint(Rectangle ownerBounds) {
		return ownerBounds.getTop();
	}

	public Point getBottomPoint(Rectangle ownerBounds) {
		return ownerBounds.getBottom().translate(0, -1);
	}

}

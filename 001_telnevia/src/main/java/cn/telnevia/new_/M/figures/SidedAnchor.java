/*
 * Connection anchor that can be pinned to one side of its owner and pushed outward by an offset.
 * It has helpers for the middle of each side and a fallback location for anchors that are on no
 * side.
 */
package cn.telnevia.new_.M.figures;

import org.eclipse.draw2d.ConnectionAnchor;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.draw2d.geometry.Rectangle;

public interface SidedAnchor extends ConnectionAnchor {

	Point getCenterPoint(Rectangle r);

	int getSide();

	void setSide(int side);

	Point getAnchorLocation(Point reference, Rectangle ownerBounds);

	int getOffset();

	void setOffset(int offset);

	Point computeLocation(Point reference, Rectangle ownerBounds);

	public Point getRightPoint(Rectangle ownerBounds);

	public Point getLeftPoint(Rectangle ownerBounds);

	public Point getTopPoint(Rectangle ownerBounds);

	public Point getBottomPoint(Rectangle ownerBounds);

}

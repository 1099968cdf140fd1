/*
 * Overlap resolver that pushes fixed nodes sideways until no fixed node's bounds intersect a
 * movable node or another fixed node. hasOverlap records the first blocked fixed node and its
 * intersection. shiftNode then uses these to move that node left or right of the offset point by
 * the overlap width plus GAP. With no offset set, nothing counts as overlapping.
 */
package cn.telnevia.new_.geometry;

import cn.telnevia.new_.M.figures.PropertyStore;

import org.eclipse.draw2d.geometry.Point;
import org.eclipse.draw2d.geometry.Rectangle;

public class OverlapShifter extends AbstractOverlapLayout {
    public static final int GAP = 20;
    private Point offset = null;
    private PropertyStore blocked = null;
    private Rectangle overlap = null;

    public OverlapShifter() {
    }

    @Override
    protected boolean hasOverlap() {
        // Without an offset there is no side to shift towards, so the shift loop never runs.
        if (offset == null) return false;
        for (PropertyStore node : getFixedNodes()) {
            Rectangle bound = node.getBoundsAt(getFixedPosition(node));
            for (PropertyStore node2 : getMovableNodes()) {
                // The intersection is kept in a field because shiftNode needs its width.
                overlap = bound.getIntersection(node2.getBoundsAt(getMovablePosition(node2)));
                if (!overlap.isEmpty()) {
                    this.blocked = node;
                    return true;
                }
            }
            for (PropertyStore node2 : getFixedNodes()) {
                if (node == node2) continue;
                overlap = bound.getIntersection(node2.getBoundsAt(getFixedPosition(node2)));
                if (!overlap.isEmpty()) {
                    this.blocked = node;
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    protected void shiftNode() {
        Point pos = getFixedPosition(blocked);
        // 如果处于左侧，则向左平移，否则向右平移
        if (pos.x < offset.x) {
            // The stored Point is changed in place: a node at x=40 with offset x=100 and overlap
            // width 15 moves to 40-35=5.
            pos.x -= (Math.abs(overlap.width) + GAP);
        } else {
            // An x equal to the offset counts as the right side and moves right.
            pos.x += (Math.abs(overlap.width) + GAP);
        }
    }

    public Point getOffset() {
        return offset;
    }

    public void setOffset(Point offset) {
        this.offset = offset;
    }
}

/*
 * Adds a second point, the anchor, beside the inherited location, so one request carries two
 * positions.
 */
package cn.telnevia.new_.model;

import org.eclipse.draw2d.geometry.Point;

/**
 * 此为双点定位器，在 location 之外再记录一个 anchor 点.
 */
public class DualPointItem extends LocatedItem {
    // 锚点，第二个定位点.
    private Point anchor = null;

    public DualPointItem(int type, Point location, Point anchor) {
        super(type, location);
        // The anchor is stored as given, not copied, and it may stay null.
        this.anchor = anchor;
    }

    public Point getAnchor() {
        return anchor;
    }

    public void setAnchor(Point anchor) {
        this.anchor = anchor;
    }
}

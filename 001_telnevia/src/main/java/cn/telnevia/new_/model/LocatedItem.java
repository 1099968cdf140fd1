/*
 * Request that carries a location point along with its type code, which is passed up to the
 * parent.
 */
package cn.telnevia.new_.model;

import org.eclipse.draw2d.geometry.Point;

/**
 * LocatedItem 附加了位置属性的 item.
 */
public class LocatedItem extends Request {
    private Point location = null;

    public LocatedItem(int type, Point location) {
        super(type);
        // Keeps the caller's Point itself, not a copy.
        this.location = location;
    }

    public Point getLocation() {
        return location;
    }

    public void setLocation(Point location) {
        this.location = location;
    }

}

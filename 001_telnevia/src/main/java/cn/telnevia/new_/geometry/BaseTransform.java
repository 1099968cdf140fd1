/*
 * Identity coordinate transform: every copy and transform method returns a fresh copy of its
 * input. Rectangles are built from copyPoint/copyDimension or transformPoint/transformDimension,
 * so a subclass that overrides only the point and dimension methods also changes rectangle
 * results. The origin and the enabled flag are stored for callers and subclasses; none of the
 * conversions in this class reads them.
 */
package cn.telnevia.new_.geometry;

import org.eclipse.draw2d.geometry.Dimension;
import org.eclipse.draw2d.geometry.Insets;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.draw2d.geometry.Rectangle;

public class BaseTransform implements CoordinateTransform {
    private Point origin = null; // 转换原点
    private boolean enabled = true; // 是否启用坐标转换

    public BaseTransform() {
        // The default origin is (0,0).
        this(new Point());
    }

    public BaseTransform(Point anchor) {
        this.origin = anchor;
    }

    @Override
    public Point getOrigin() {
        return origin;
    }

    @Override
    public void setOrigin(Point anchor) {
        this.origin = anchor;
    }

    @Override
    public Dimension copyDimension(Dimension size) {
        return size.getCopy();
    }

    @Override
    public Point copyPoint(Point location) {
        return location.getCopy();
    }

    @Override
    public Rectangle copyRectangle(Rectangle rectangle) {
        return new Rectangle(copyPoint(rectangle.getLocation()), copyDimension(rectangle.getSize()));
    }

    @Override
    public Insets copyInsets(Insets size) {
        return new Insets(size);
    }

    @Override
    public Dimension transformDimension(Dimension size) {
        return copyDimension(size);
    }

    @Override
    public Point transformPoint(Point location) {
        return copyPoint(location);
    }

    @Override
    public Rectangle transformRectangle(Rectangle rectangle) {
        return new Rectangle(transformPoint(rectangle.getLocation()), transformDimension(rectangle.getSize()));
    }

    @Override
    public Insets transformInsets(Insets size) {
        // Insets have no separate transform rule; they are copied unchanged unless copyInsets is
        // overridden.
        return copyInsets(size);
    }

    @Override
    public boolean isEnabled() {
        return enabled;
    }

    @Override
    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }
}

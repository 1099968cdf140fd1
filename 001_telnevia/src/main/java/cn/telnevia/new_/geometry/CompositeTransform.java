/*
 * Chains two transforms. Copy methods run before and then after, while transform methods run after
 * and then before, so one direction is the reverse of the other. When disabled, copies return
 * plain copies and transforms return the input object itself. Rectangle and insets methods come
 * from BaseTransform, so rectangles route through these point and dimension methods, while insets
 * are copied without either transform.
 */
package cn.telnevia.new_.geometry;

import org.eclipse.draw2d.geometry.Dimension;
import org.eclipse.draw2d.geometry.Point;

/**
 * 将两个顺序变换组合为单个变换
 */
public class CompositeTransform extends BaseTransform {
    private CoordinateTransform before; // 外部层
    private CoordinateTransform after; // 内部层

    public CompositeTransform(CoordinateTransform before, CoordinateTransform after) {
        // This constructor leaves the origin at (0,0).
        this.before = before;
        this.after = after;
    }

    public CompositeTransform(Point origin, CoordinateTransform before, CoordinateTransform after) {
        super(origin);
        this.before = before;
        this.after = after;
    }

    @Override
    public Dimension copyDimension(Dimension size) {
        return isEnabled() ? after.copyDimension(before.copyDimension(size)) : size.getCopy();
    }

    @Override
    public Point copyPoint(Point location) {
        return isEnabled() ? after.copyPoint(before.copyPoint(location)) : location.getCopy();
    }

    @Override
    public Dimension transformDimension(Dimension size) {
        return isEnabled() ? before.transformDimension(after.transformDimension(size)) : size;
    }

    @Override
    public Point transformPoint(Point location) {
        // When disabled, this returns the same Point rather than a copy, so callers that change
        // the result also change their input.
        return isEnabled() ? before.transformPoint(after.transformPoint(location)) : location;
    }
}

/*
 * Contract for converting draw2d points, dimensions, rectangles and insets between coordinate
 * spaces, with an origin and an on/off switch.
 */
package cn.telnevia.new_.geometry;

import org.eclipse.draw2d.geometry.Dimension;
import org.eclipse.draw2d.geometry.Insets;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.draw2d.geometry.Rectangle;

/**
 * 定义坐标变换
 */
public interface CoordinateTransform {
    /**
     * The copy and transform families come in pairs; BaseTransform implements both as identity
     * copies.
     */
    public Dimension copyDimension(Dimension size);

    public Point copyPoint(Point location);

    public Rectangle copyRectangle(Rectangle rectangle);

    public Insets copyInsets(Insets size);

    public Dimension transformDimension(Dimension size);

    public Point transformPoint(Point location);

    public Rectangle transformRectangle(Rectangle rectangle);

    public Insets transformInsets(Insets size);

    public void setOrigin(Point anchor);

    public Point getOrigin();

    boolean isEnabled();

    void setEnabled(boolean enabled);
}

/*
 * Transform that, when enabled, swaps x and y about its origin and transposes dimensions and
 * insets; when disabled, each method returns its argument itself.
 */
package cn.telnevia.new_.geometry;

import org.eclipse.draw2d.geometry.Dimension;
import org.eclipse.draw2d.geometry.Insets;
import org.eclipse.draw2d.geometry.Point;

/**
 * an orientation which transpose dimensions.
 */
public class TransposedOrientation extends BaseTransform {
    public TransposedOrientation() {
    }

    public TransposedOrientation(Point origin) {
        super(origin);
    }

    @Override
    public Dimension copyDimension(Dimension d) {
        return this.isEnabled() ? d.getTransposed() : d;
    }

    @Override
    public Point copyPoint(Point input) {
        // Mirrors across the diagonal through the origin: origin (10,20) and input (15,30) give
        // (20,25).
        return isEnabled() ? new Point(getOrigin().x + (input.y - getOrigin().y), getOrigin().y + (input.x - getOrigin().x)) : input;
    }

    @Override
    public Insets copyInsets(Insets i) {
        return isEnabled() ? i.getTransposed() : i;
    }
}

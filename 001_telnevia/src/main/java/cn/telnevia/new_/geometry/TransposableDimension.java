/*
 * Precise dimension whose swap and negate operations change this object and return it, so calls
 * can be chained.
 */
package cn.telnevia.new_.geometry;

import org.eclipse.draw2d.geometry.Dimension;
import org.eclipse.draw2d.geometry.PrecisionDimension;

public class TransposableDimension extends PrecisionDimension {
    private static final long serialVersionUID = -8002279770296919048L;

    public TransposableDimension() {
    }

    public TransposableDimension(Dimension d) {
        super(d);
    }

    public TransposableDimension(double width, double height) {
        super(width, height);
    }

    /**
     * Only the precise double fields are swapped; for example, 3.5 x 2 becomes 2 x 3.5.
     */
    public TransposableDimension swapWidthHeight() {
        double temp = this.preciseWidth;
        this.preciseWidth = this.preciseHeight;
        this.preciseHeight = temp;
        return this;
    }

    public TransposableDimension negateInPlace() {
        this.preciseWidth = 0 - (this.preciseWidth);
        this.preciseHeight = 0 - (this.preciseHeight);
        return this;
    }

    /**
     * Unlike the library's getTransposed, this changes this instance instead of returning a new
     * one.
     */
    public Dimension transpose() {
        return swapWidthHeight();
    }

    /**
     * Routes the inherited negate through the in-place precise version.
     */
    @Override
    public Dimension negate() {
        return negateInPlace();
    }
}

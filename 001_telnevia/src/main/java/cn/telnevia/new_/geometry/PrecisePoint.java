/*
 * A draw2d PrecisionPoint with double coordinates. Every mutator writes preciseX and preciseY and
 * then calls updateInts, so the inherited int x and y follow the double values. setLocation and
 * getCopy are overridden to go through these mutators, so they keep the PrecisePoint type. Integer
 * arguments are stored as whole numbers.
 */
package cn.telnevia.new_.geometry;

import org.eclipse.draw2d.geometry.Point;
import org.eclipse.draw2d.geometry.PrecisionDimension;
import org.eclipse.draw2d.geometry.PrecisionPoint;

public class PrecisePoint extends PrecisionPoint {
    private static final long serialVersionUID = 4518124297995254542L;

    public PrecisePoint() {
    }

    /**
     * Copies the double coordinates, not the rounded ints, so no fraction is lost.
     */
    public PrecisePoint(PrecisePoint preciseLocation) {
        this(preciseLocation.preciseX, preciseLocation.preciseY);
    }

    /**
     * Constructor
     *
     * @param p Point
     */
    public PrecisePoint(final Point p) {
        super(p);
    }

    /**
     * Constructor
     *
     * @param x int
     * @param y int
     */
    public PrecisePoint(final int x, final int y) {
        super(x, y);
    }

    /**
     * Constructor
     *
     * @param x double
     * @param y double
     */
    public PrecisePoint(final double x, final double y) {
        super(x, y);
    }

    public void shift(double sx, double sy) {
        preciseX += sx;
        preciseY += sy;
        // Without updateInts the inherited int fields would keep their old values while the
        // doubles moved.
        updateInts();
    }

    public void shift(PrecisionDimension d) {
        shift(d.preciseWidth, d.preciseHeight);
    }

    public PrecisePoint duplicate() {
        return new PrecisePoint(preciseX, preciseY);
    }

    public PrecisePoint relocate(double rx, double ry) {
        this.preciseX = rx;
        this.preciseY = ry;
        updateInts();
        return this;
    }

    public PrecisePoint moveTo(int x, int y) {
        // The ints widen to doubles, so any earlier fraction is replaced by a whole number.
        return relocate(x, y);
    }

    public PrecisePoint moveTo(Point locs) {
        return moveTo(locs.x, locs.y);
    }

    @Override
    public Point setLocation(final Point p) {
        return moveTo(p);
    }

    @Override
    public Point getCopy() {
        // Returns a PrecisePoint with the double values rather than a plain Point.
        return duplicate();
    }

    @Override
    public Point setLocation(final int rx, final int ry) {
        return moveTo(rx, ry);
    }
}

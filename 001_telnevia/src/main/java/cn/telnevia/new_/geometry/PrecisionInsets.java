/*
 * Double-precision insets with mutating add and subtract and copying plus and minus. It converts
 * to integer draw2d Insets by flooring, and it has helpers that turn the insets into a box around
 * a point or into a size.
 */
package cn.telnevia.new_.geometry;

import org.eclipse.draw2d.geometry.Insets;

public class PrecisionInsets {
    public double left;
    public double right;
    public double top;
    public double bottom;

    /**
     * Arguments follow draw2d Insets order: top, left, bottom, right.
     */
    public PrecisionInsets(double top, double left, double bottom, double right) {
        this.top = top;
        this.left = left;
        this.bottom = bottom;
        this.right = right;
    }

    public PrecisionInsets(Insets insets) {
        this(insets.top, insets.left, insets.bottom, insets.right);
    }

    public PrecisionInsets(PrecisionInsets insets) {
        this(insets.top, insets.left, insets.bottom, insets.right);
    }

    public PrecisionInsets(double all) {
        this(all, all, all, all);
    }

    public PrecisionInsets() {
        this(0.0);
    }

    /**
     * Flooring after adding 1e-09 keeps values a hair below a whole number from dropping:
     * 2.9999999999 becomes 3 rather than 2, while 2.5 still becomes 2 and -0.5 becomes -1.
     */
    public Insets toInsets() {
        // 加上微小量以抵消浮点误差
        return new Insets((int) Math.floor(top + 1e-09), (int) Math.floor(left + 1e-09), (int) Math.floor(bottom + 1e-09), (int) Math.floor(right + 1e-09));
    }

    public PrecisionInsets add(PrecisionInsets f) {
        // Changes this object and returns it so calls can be chained; use plus to keep the
        // original.
        top += f.top;
        left += f.left;
        bottom += f.bottom;
        right += f.right;
        return this;
    }

    public PrecisionInsets plus(PrecisionInsets f) {
        // Copies first, so neither operand is changed.
        return new PrecisionInsets(this).add(f);
    }

    public PrecisionInsets subtract(PrecisionInsets f) {
        top -= f.top;
        left -= f.left;
        bottom -= f.bottom;
        right -= f.right;
        return this;
    }

    public PrecisionInsets minus(PrecisionInsets f) {
        return new PrecisionInsets(this).subtract(f);
    }

    public boolean isZero() {
        // Exact comparison, so a tiny floating remainder such as 1e-12 counts as non-zero.
        return this.left == 0 && this.right == 0 && this.top == 0 && this.bottom == 0;
    }

    public double getHorizontal() {
        return this.left + this.right;
    }

    public double getVertical() {
        return this.top + this.bottom;
    }

    public TextBox toTextBox(PrecisePoint location) {
        // The box starts left of and above the location and spans both sides: insets t=2, l=3,
        // b=4, r=5 at (10,10) pass 7, 8, 8 and 6.
        return new TextBox(location.x - left, location.y - top, getHorizontal(), getVertical());
    }

    public TransposableDimension toPrecisionDimension() {
        return new TransposableDimension(getHorizontal(), getVertical());
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == this) return true;
        if (!(obj instanceof PrecisionInsets)) return false;
        final PrecisionInsets other = (PrecisionInsets) obj;
        // Exact field comparison, as in isZero.
        return other.top == top && other.left == left && other.bottom == bottom && other.right == right;
    }

    @Override
    public String toString() {
        return "PrecisionInsets(t=" + top + ", l=" + left + ", b=" + bottom + ", r=" + right + ")";
    }
}

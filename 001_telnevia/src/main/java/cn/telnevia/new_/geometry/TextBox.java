/*
 * A rectangle with double coordinates. shrink changes the box in place and returns it so calls can
 * be chained. getOrigin gives the centre, and toRectangle gives the smallest int rectangle that
 * covers the box.
 */
package cn.telnevia.new_.geometry;

import org.eclipse.draw2d.geometry.Rectangle;

public class TextBox {
    public double x;
    public double y;
    public double width;
    public double height;

    public TextBox() {
    }

    public TextBox(double x, double y, double width, double height) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
    }

    public TextBox(TextBox box) {
        this(box.x, box.y, box.width, box.height);
    }

    public TextBox(Rectangle r) {
        this(r.x, r.y, r.width, r.height);
    }

    /**
     * Insets wider than the box leave a negative width or height; nothing clamps them.
     */
    public TextBox shrink(PrecisionInsets insets) {
        x += insets.left;
        y += insets.top;
        width -= insets.left + insets.right;
        height -= insets.top + insets.bottom;
        return this;
    }

    public PrecisePoint getOrigin() {
        // The "origin" is the centre: a box at (10,20) sized 30x40 gives (25,40).
        return new PrecisePoint(x + width / 2, y + height / 2);
    }

    public TransposableDimension getSize() {
        return new TransposableDimension(width, height);
    }

    public Rectangle toRectangle() {
        // Floor the start and ceil the end so the result covers the box: x 1.5 with width 2.2
        // gives x 1 and width ceil(3.7) - 1 = 3.
        return new Rectangle((int) Math.floor(x), (int) Math.floor(y), (int) Math.ceil(x + width) - (int) Math.floor(x),
                (int) Math.ceil(y + height) - (int) Math.floor(y));
    }
}

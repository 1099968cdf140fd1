/*
 * Static helpers for Draw2d geometry: polar angles and offsets, inset arithmetic, anchor and
 * alignment points, size fitting, clamping and aspect-ratio sizing. Angles are in radians from
 * atan, sin and cos, with y growing downward, so "north" means a smaller y. The integer direction
 * codes produced by directionOf are the same codes anchorPoint and isLeft read, so the methods can
 * be chained. Some helpers modify their Insets argument in place, and their Copy variants hand
 * them a fresh Insets instead.
 */
package cn.telnevia.new_.geometry;

import org.eclipse.draw2d.geometry.Dimension;
import org.eclipse.draw2d.geometry.Insets;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.draw2d.geometry.PointList;
import org.eclipse.draw2d.geometry.Rectangle;

public class GeometryUtil {

    private GeometryUtil() {
        super();
    }

    // angle

    public static double angleOf(double x, double y) {
        // A point on the y axis gets a fixed angle because y / x would divide by zero there; the
        // origin gets 0.
        if (x == 0) {
            if (y > 0) {
                return 1.5707963267948966;
            } else if (y < 0) {
                return 4.71238898038469;
            } else {
                return 0.0;
            }
        }
        // atan only covers the right half-plane, so π is added for negative x; e.g. (-1, 1) gives
        // atan(-1) + π = 3π/4, while (1, -1) stays at -π/4.
        return Math.atan(y / x) + (x > 0 ? 0 : Math.PI);
    }

    public static double angleOf(Dimension d) {
        return angleOf(d.width, d.height);
    }

    public static double angleOf(Point p) {
        return angleOf(p.x, p.y);
    }

    public static double angleBetween(Point p1, Point p2) {
        // The difference is p1 minus p2, so the result is the angle of p1 as seen from p2.
        return angleOf(p1.getDifference(p2));
    }

    public static Point polarPoint(double angle, double distance) {
        double x = distance * Math.cos(angle);
        double y = distance * Math.sin(angle);
        // The casts truncate toward zero, e.g. distance 10 at angle 0.3 gives x = 9.55, stored as
        // 9.
        return new Point((int) x, (int) y);
    }

    public static Point translatePolar(Point p, double angle, double distance) {
        return p.getTranslated(polarPoint(angle, distance));
    }

    public static PrecisePoint offsetPrecise(double x, double y, double angle, double distance) {
        double dx = distance * Math.cos(angle);
        double dy = distance * Math.sin(angle);
        return new PrecisePoint(x + dx, y + dy);
    }

    public static PrecisePoint offsetPoint(Point p, double angle, double distance) {
        // A PrecisePoint contributes its double coordinates, so fractional positions survive
        // repeated offsets.
        if (p instanceof PrecisePoint) {
            PrecisePoint pp = (PrecisePoint) p;
            return offsetPrecise(pp.preciseX, pp.preciseY, angle, distance);
        } else {
            return offsetPrecise(p.x, p.y, angle, distance);
        }
    }

    // insets

    public static Insets expandInsets(Insets i, int v) {
        // The argument itself is passed to add, so the caller's Insets is the one grown; use the
        // Copy variant to keep it.
        return i.add(new Insets(v, v, v, v));
    }

    public static Insets expandInsetsXY(Insets i, int x, int y) {
        // The constructor order is top, left, bottom, right, so y widens the vertical sides and x
        // the horizontal ones.
        return i.add(new Insets(y, x, y, x));
    }

    public static Insets expandInsetsCopy(Insets i, int v) {
        return expandInsets(new Insets(i), v);
    }

    public static Insets expandInsetsXYCopy(Insets i, int x, int y) {
        return expandInsetsXY(new Insets(i), x, y);
    }

    public static Insets shrinkInsets(Insets i1, Insets i2) {
        // Each side is floored at zero, e.g. top 3 shrunk by 5 gives 0, not -2; i1 is changed and
        // returned.
        i1.top = Math.max(0, i1.top - i2.top);
        i1.bottom = Math.max(0, i1.bottom - i2.bottom);
        i1.left = Math.max(0, i1.left - i2.left);
        i1.right = Math.max(0, i1.right - i2.right);
        return i1;
    }

    public static Insets shrinkInsetsCopy(Insets i1, Insets i2) {
        return shrinkInsets(new Insets(i1), i2);
    }

    public static Insets insetsBetween(Rectangle r1, Rectangle r2) {
        Insets i = new Insets();
        // For r2 inside r1 all four gaps are positive; any side of r2 beyond r1 yields a negative
        // value.
        i.top = r2.y - r1.y;
        i.left = r2.x - r1.x;
        i.bottom = r1.bottom() - r2.bottom();
        i.right = r1.right() - r2.right();
        return i;
    }

    public static Insets insetsAround(Point p, Rectangle r) {
        // Each value is the distance from p to the matching side of r.
        return new Insets(p.y - r.y, p.x - r.x, r.bottom() - p.y, r.right() - p.x);
    }

    // rectangle

    public static Rectangle rectangleFromInsets(Point p, Insets i) {
        // The rectangle spans left + right by top + bottom, placed so p sits left and top in from
        // its corner.
        return new Rectangle(p.x - i.left, p.y - i.top, i.getWidth(), i.getHeight());
    }

    public static Rectangle adjustRectangle(Rectangle r, boolean shrink, int shrinkSize, int expandSize) {
        // With shrink false and expandSize 0, r itself comes back rather than a new rectangle.
        Rectangle nr = r;
        if (shrink) {
            // Resizing keeps x and y, so the shrink comes off the right and bottom only, while the
            // expansion below grows every side.
            nr = nr.getResized(-shrinkSize, -shrinkSize);
        }
        if (expandSize != 0) {
            nr = nr.getExpanded(expandSize, expandSize);
        }
        return nr;
    }

    // direction codes: 1 north, 2 south, 4 east, 8 west, combined for the diagonals
    public static Point anchorPoint(int anchor, Rectangle r, boolean shrink, int shrinkSize, int expandSize) {
        Rectangle a = adjustRectangle(r, shrink, shrinkSize, expandSize);
        // Diagonals are sums of the bits, e.g. 5 = north + east; any other code, including 0,
        // gives the centre.
        switch (anchor) {
            case 1:
                return a.getTop();
            case 5:
                return a.getTopRight();
            case 6:
                return a.getBottomRight();
            case 2:
                return a.getBottom();
            case 10:
                return a.getBottomLeft();
            case 9:
                return a.getTopLeft();
            case 4:
                return a.getRight();
            case 8:
                return a.getLeft();
            default:
                return a.getCenter();
        }
    }

    // dimension

    public static Dimension fitSize(Dimension d, Dimension max) {
        return fitSize(d.width, d.height, max.width, max.height);
    }

    public static Dimension fitSize(int w, int h, int maxw, int maxh) {
        // An empty source size cannot be scaled, so the result is an empty Dimension.
        if (w == 0 || h == 0) {
            return new Dimension();
        }
        // A negative limit means that axis is unbounded.
        if (maxw < 0 && maxh < 0) {
            return new Dimension(w, h);
        }
        if ((maxw < 0 || w < maxw) && (maxh < 0 || h < maxh)) {
            return new Dimension(w, h);
        }
        // Example 200x100 into 100x100: fw = 200, fh = 50, and taking each limit's minimum gives
        // 100x50.
        int fw = w * maxh / h;
        int fh = h * maxw / w;
        if (maxw < 0) {
            return new Dimension(fw, maxh);
        }
        if (maxh < 0) {
            return new Dimension(maxw, fh);
        }
        return new Dimension(fw < maxw ? fw : maxw, fh < maxh ? fh : maxh);
    }

    // position

    // alignment flags: 1 left, 4 right, 8 top, 0x20 bottom; centered otherwise
    public static Point alignedPosition(int align, Rectangle r, Dimension d) {
        int x;
        int y;
        // Left is checked before right, so it wins when both flags are set.
        if ((align & 1) != 0) {
            x = r.x;
        } else if ((align & 4) != 0) {
            x = r.right() - d.width;
        } else {
            // Integer halving truncates, so an odd leftover space leaves the item one pixel nearer
            // the left or top.
            x = r.x + (r.width - d.width) / 2;
        }
        if ((align & 8) != 0) {
            y = r.y;
        } else if ((align & 0x20) != 0) {
            y = r.bottom() - d.height;
        } else {
            y = r.y + (r.height - d.height) / 2;
        }
        return new Point(x, y);
    }

    public static Point placeBottomLeft(Dimension d, Rectangle item, Rectangle bounds) {
        Point position = item.getBottomLeft();
        // Below the item is preferred; when that runs past bounds the box flips above the item.
        if (position.y + d.height > bounds.bottom()) {
            position.y = item.y - d.height;
            // This tests y against 0, not bounds.y; the fallback is then raised to bounds.y by the
            // next check.
            if (position.y < 0) {
                position.y = bounds.y - d.height;
            }
        }
        if (position.y < bounds.y) {
            position.y = bounds.y;
        }
        if (position.x + d.width > bounds.right()) {
            position.x = bounds.right() - d.width;
        }
        // Applied after the right-edge shift, so a box wider than bounds stays pinned to the left
        // edge.
        if (position.x < bounds.x) {
            position.x = bounds.x;
        }
        return position;
    }

    // point

    // direction of a relative to b, in the direction codes used by anchorPoint; 0 when equal or null
    public static int directionOf(Point a, Point b) {
        // Only a is checked for null; equal points fall through every test and return 0.
        if (a == null) {
            return 0;
        }
        int x = a.x;
        int y = a.y;
        if (x == b.x && y < b.y) {
            return 1;
        }
        if (x > b.x && y < b.y) {
            return 5;
        }
        if (x > b.x && y == b.y) {
            return 4;
        }
        if (x > b.x && y > b.y) {
            return 6;
        }
        if (x == b.x && y > b.y) {
            return 2;
        }
        if (x < b.x && y > b.y) {
            return 10;
        }
        if (x < b.x && y == b.y) {
            return 8;
        }
        if (x < b.x && y < b.y) {
            return 9;
        }
        return 0;
    }

    public static int directionOf(Point a) {
        return directionOf(a, new Point(0, 0));
    }

    public static boolean isLeft(Point a, Point b) {
        int direction = directionOf(a, b);
        // Bit 8 is present in codes 8, 9 and 10, so west, north-west and south-west all count as
        // left.
        return (direction & 8) != 0;
    }

    public static boolean isLeft(Point a) {
        int direction = directionOf(a);
        return (direction & 8) != 0;
    }

    // rotate

    public static Point rotatePoint(Point p, double angle) {
        // Rotation is about the origin; e.g. (10, 0) turned by π/2 lands on (0, 10), and
        // truncation makes repeated rotations drift.
        return polarPoint(angle + angleOf(p), p.getDistance(new Point()));
    }

    public static PointList rotatedCorners(Rectangle r, double angle) {
        // Corners are added as top-left, top-right, bottom-left, bottom-right, each rotated about
        // the origin, not the rectangle's centre.
        PointList pl = new PointList(4);
        pl.addPoint(rotatePoint(r.getTopLeft(), angle));
        pl.addPoint(rotatePoint(r.getTopRight(), angle));
        pl.addPoint(rotatePoint(r.getBottomLeft(), angle));
        pl.addPoint(rotatePoint(r.getBottomRight(), angle));
        return pl;
    }

    // clamp

    public static Dimension clampDimension(Dimension d, Dimension min, Dimension max) {
        return new Dimension(clamp(d.width, min.width, max.width), clamp(d.height, min.height, max.height));
    }

    public static int clamp(int value, int min, int max) {
        // The minimum is applied last, so if min exceeds max it wins: clamp(5, 10, 3) returns 10.
        return Math.max(Math.min(value, max), min);
    }

    public static double clamp(double value, double min, double max) {
        return Math.max(Math.min(value, max), min);
    }

    // aspect

    public static Dimension clampAspect(Dimension d, Dimension aspect, Dimension min, Dimension max) {
        return clampAspectRatio(d.width, d.height, aspectRatio(aspect), min.width, min.height, max.width, max.height);
    }

    public static Dimension clampAspect(double x, double y, Dimension aspect, Dimension min, Dimension max) {
        return clampAspectRatio(x, y, aspectRatio(aspect), min.width, min.height, max.width, max.height);
    }

    /**
     * w and h describe only the aspect, as the ratio h / w.
     */
    public static Dimension clampAspect(double x, double y, double w, double h, double minw, double minh, double maxw, double maxh) {
        return clampAspectRatio(x, y, ratioOf(w, h), minw, minh, maxw, maxh);
    }

    // ratio is height / width; a negative y keeps the width and derives the height from it
    public static Dimension clampAspectRatio(double x, double y, double ratio, double minw, double minh, double maxw, double maxh) {
        double vx = x;
        double vy = y;
        double rxy = ratio;
        // ry_dst is the height that matches width x at this ratio, kept within the height limits.
        double ry_dst = clamp(vx * rxy, minh, maxh);
        if (vy < ry_dst) {
            if (vy >= 0) {
                // A height below the matching one is raised to it; e.g. ratio 0.5, x 100, y 30
                // becomes 100x50.
                vy = ry_dst;
            } else {
                vx = clamp(vx, minw, maxw);
            }
        } else {
            if (vy >= 0) {
                // A height at or above the matching one sets the width instead; x 100, y 80 at
                // ratio 0.5 becomes 160x80.
                vx = clamp(vy / rxy, minw, maxw);
            }
        }
        // These two passes pull width and height back into their limits while keeping them tied by
        // the ratio.
        vy = clamp(vx * rxy, minh, maxh);
        vx = clamp(vy / rxy, minw, maxw);
        return new Dimension((int) Math.floor(vx), (int) Math.floor(vy));
    }

    public static double aspectRatio(Dimension d) {
        return ratioOf(d.width, d.height);
    }

    public static double ratioOf(double x, double y) {
        // The ratio is y divided by x, i.e. height over width when given a width and a height.
        return y / x;
    }

}

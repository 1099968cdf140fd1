/*
 * Lets callers build an SWT Path from PrecisePoint values instead of raw coordinates. Each
 * overload casts preciseX and preciseY to float and passes them to the matching inherited Path
 * call, so the native path and its current point remain the only state.
 */
package cn.telnevia.new_.figure.path;

import cn.telnevia.new_.geometry.PrecisePoint;

import org.eclipse.swt.graphics.Device;
import org.eclipse.swt.graphics.Path;

public class FigurePath extends Path {
    /**
     * Path allocates a native resource on the given device, so whoever creates an instance must
     * dispose it.
     */
    public FigurePath(Device device) {
        super(device);
    }

    public void moveTo(PrecisePoint point) {
        super.moveTo((float)point.preciseX, (float)point.preciseY);
    }

    public void lineTo(PrecisePoint point) {
        super.lineTo((float)point.preciseX, (float)point.preciseY);
    }

    /**
     * point1 and point2 are control points and point3 is the end point, in Path.cubicTo's argument
     * order.
     */
    public void cubicTo(PrecisePoint point1, PrecisePoint point2, PrecisePoint point3) {
        super.cubicTo((float)point1.preciseX, (float)point1.preciseY, (float)point2.preciseX, (float)point2.preciseY, (float)point3.preciseX, (float)point3.preciseY);
    }

    public void quadTo(PrecisePoint point1, PrecisePoint point2) {
        super.quadTo((float)point1.preciseX, (float)point1.preciseY, (float)point2.preciseX, (float)point2.preciseY);
    }
}

/*
 * Draws an open V-shaped arrow head: each setter in the base class calls updatePath, which places
 * two wing points on either side of the direction at the location. buildPath then runs the line
 * wing, tip, wing without closing it, and the head is only stroked.
 */
package cn.telnevia.Object.arrow;

import cn.telnevia.new_.geometry.GeometryUtil;
import cn.telnevia.new_.geometry.PrecisePoint;
import cn.telnevia.new_.figure.path.FigurePath;

import org.eclipse.draw2d.IFigure;

public class ArrowHead extends AbstractArrow {
    private PrecisePoint leftWing = null;

    private PrecisePoint rightWing = null;

    public ArrowHead(IFigure owner) {
        super(owner);
    }

    /**
     * Returns the wing count of this arrow.
     *
     * @return 1
     */
    public int getKind() {
        return 1;
    }

    @Override
    public boolean isFilled() {
        return false;
    }

    @Override
    protected boolean isOutlined() {
        return true;
    }

    @Override
    protected void buildPath(FigurePath path) {
        // The wings stay null until a setter first triggers updatePath, so a new arrow builds an
        // empty path.
        if (leftWing == null || rightWing == null) {
            return;
        }

        path.moveTo(leftWing);
        path.lineTo(getLocation().x, getLocation().y);
        path.lineTo(rightWing);

    }

    @Override
    protected void updatePath() {
        // Size 3 gives wings of length 2*3+4 = 10, and size 0 still gives 4.
        int len = 2 * getSize() + 4;

        // wings at 30 degrees on either side of the direction
        leftWing = GeometryUtil.offsetPoint(getLocation(), getScale() - 0.5235987755982988, len);
        rightWing = GeometryUtil.offsetPoint(getLocation(), getScale() + 0.5235987755982988, len);
    }
}

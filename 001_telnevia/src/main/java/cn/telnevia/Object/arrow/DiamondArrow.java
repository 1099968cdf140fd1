/*
 * Draws a filled, outlined four-cornered marker at the arrow location: updatePath caches corner
 * points from getSize() and getScale(), and buildPath traces them into a closed path, computing
 * them first if they are unset.
 */
package cn.telnevia.Object.arrow;

import cn.telnevia.new_.geometry.PrecisePoint;
import cn.telnevia.new_.geometry.GeometryUtil;
import cn.telnevia.new_.figure.path.FigurePath;
import org.eclipse.draw2d.IFigure;

public class DiamondArrow extends AbstractArrow {
    private PrecisePoint rightPoint = null;
    private PrecisePoint topPoint = null;
    private PrecisePoint leftPoint = null;
    private PrecisePoint bottomPoint = null;

    public DiamondArrow(IFigure parent) {
        super(parent);
    }

    @Override
    protected void updatePath() {
        // The two distances differ by one: with getSize() 4, the corners at getScale() and
        // getScale()+π get distance 7, and the quarter-turn ones get 6.
        int size_width = getSize() + 3;
        int size_high = getSize() + 2;
        rightPoint = GeometryUtil.offsetPoint(this.getLocation(), this.getScale(), size_width);
        topPoint = GeometryUtil.offsetPoint(this.getLocation(), this.getScale() - Math.PI / 2, size_high);
        leftPoint = GeometryUtil.offsetPoint(this.getLocation(), this.getScale() + Math.PI, size_width);
        bottomPoint = GeometryUtil.offsetPoint(this.getLocation(), this.getScale() + Math.PI / 2, size_high);

    }

    @Override
    protected void buildPath(FigurePath graphics) {
        // All four corners are set together in updatePath, so testing one of them is enough.
        if (rightPoint == null) {
            updatePath();
        }
        graphics.moveTo(rightPoint);
        graphics.lineTo(topPoint);
        graphics.lineTo(leftPoint);
        graphics.lineTo(bottomPoint);
        graphics.close();
    }

    @Override
    public boolean isFilled() {
        return true;
    }

    @Override
    protected boolean isOutlined() {
        return true;
    }

    /**
     * Fixed kind code for this arrow style.
     */
    public int getKind() {
        return 6;
    }
}

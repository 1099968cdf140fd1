/*
 * Draws a filled, outlined arrowhead with a notch in its base: updatePath caches two wing points
 * and a middle point from getSize() and getScale(), and buildPath joins the tip, the wings and the
 * middle point into a closed path, recomputing first if any point is missing.
 */
package cn.telnevia.Object.arrow;

import cn.telnevia.new_.geometry.PrecisePoint;
import cn.telnevia.new_.geometry.GeometryUtil;
import cn.telnevia.new_.figure.path.FigurePath;
import org.eclipse.draw2d.IFigure;

public class NotchedArrow extends AbstractArrow {
    private PrecisePoint leftWing = null;
    private PrecisePoint rightWing = null;
    private PrecisePoint middlePoint = null;

    public NotchedArrow(IFigure parent) {
        super(parent);
    }

    @Override
    protected void buildPath(FigurePath g) {
        if (this.leftWing == null || this.rightWing == null || middlePoint == null)
            updatePath();

        g.moveTo(this.getLocation().x, this.getLocation().y);
        g.lineTo(leftWing);
        g.lineTo(middlePoint);
        g.lineTo(rightWing);
        g.close();
    }

    /**
     * 求箭头关键点
     */
    @Override
    protected void updatePath() {
        // With getSize() 4, the wings get distance 14 at getScale()±π/8 and the middle point gets
        // 7 along getScale(); size is always even, so size / 2 loses nothing.
        int size = getSize() * 2 + 6;
        leftWing = GeometryUtil.offsetPoint(this.getLocation(), this
                .getScale()
                - (Math.PI / 8), size);
        rightWing = GeometryUtil.offsetPoint(this.getLocation(), this
                .getScale()
                + (Math.PI / 8), size);
        middlePoint = GeometryUtil.offsetPoint(this.getLocation(), this
                .getScale(), size / 2);
    }

    /**
     * 设置箭头可填充状态
     */
    @Override
    public boolean isFilled() {
        return true;
    }

    /**
     * 设置箭头闭合状态
     */
    @Override
    protected boolean isOutlined() {
        return true;
    }

    public int getKind() {
        return 2;
    }
}

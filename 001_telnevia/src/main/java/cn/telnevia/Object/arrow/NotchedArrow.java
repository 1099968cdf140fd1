package cn.telnevia.Object.arrow;

import cn.telnevia.core.draw.geometry.GeoPoint;
import cn.telnevia.new_.geometry.GeometryUtil;
import cn.telnevia.core.draw.render.path.PathGraphics;
import org.eclipse.draw2d.IFigure;

public class NotchedArrow extends Decoration {
    private GeoPoint leftWing = null;
    private GeoPoint rightWing = null;
    private GeoPoint middlePoint = null;

    public NotchedArrow(IFigure parent) {
        super(parent);
    }

    @Override
    protected void paintDecoration(PathGraphics g) {
        if (this.leftWing == null || this.rightWing == null || middlePoint == null)
            computePoints();

        g.moveTo(this.getLocation().x, this.getLocation().y);
        g.lineToPoint(leftWing);
        g.lineToPoints(middlePoint, rightWing);
        g.close();
    }

    /**
     * 求箭头关键点
     */
    @Override
    protected void computePoints() {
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
    protected boolean isFilled() {
        return true;
    }

    /**
     * 设置箭头闭合状态
     */
    @Override
    protected boolean isClosed() {
        return true;
    }

    public int getPointCount() {
        return 2;
    }
}

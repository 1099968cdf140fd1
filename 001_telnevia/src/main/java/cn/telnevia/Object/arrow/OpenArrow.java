package cn.telnevia.Object.arrow;

import cn.telnevia.core.draw.geometry.GeoPoint;
import cn.telnevia.new_.geometry.GeometryUtil;
import cn.telnevia.core.draw.render.path.PathGraphics;
import org.eclipse.draw2d.IFigure;

public class OpenArrow extends Decoration {
    private GeoPoint leftWing = null;
    private GeoPoint rightWing = null;

    public OpenArrow(IFigure parent) {
        super(parent);
    }

    @Override
    protected void paintDecoration(PathGraphics g) {
        if (leftWing == null || rightWing == null)
            return;

        g.moveToPoint(leftWing);
        g.lineTo(this.getLocation().x, this.getLocation().y);
        g.lineToPoint(rightWing);
        g.close();
    }

    /**
     * 设置开放箭头样式为可填充状态.
     *
     * @return boolean
     */
    @Override
    protected boolean isFilled() {
        return true;
    }

    /**
     * 设置开放箭头样式为可闭合状态.
     *
     * @return boolean
     */
    @Override
    protected boolean isClosed() {
        return true;
    }

    /**
     * 实现该方法，为了得到箭头的几个关键点
     */
    @Override
    protected void computePoints() {
        int size = (getSize() * 2) + 4;
        leftWing = GeometryUtil.offsetPoint(this.getLocation(), this
                .getScale()
                - (Math.PI / 6), size);
        rightWing = GeometryUtil.offsetPoint(this.getLocation(), this
                .getScale()
                + (Math.PI / 6), size);
    }

    public int getPointCount() {
        return 3;
    }
}

/*
 * Draws a filled, outlined arrowhead: updatePath caches two wing points from getSize() and
 * getScale(), and buildPath joins wing, tip and wing into a closed path.
 */
package cn.telnevia.Object.arrow;

import cn.telnevia.new_.geometry.PrecisePoint;
import cn.telnevia.new_.geometry.GeometryUtil;
import cn.telnevia.new_.figure.path.FigurePath;
import org.eclipse.draw2d.IFigure;

public class OpenArrow extends AbstractArrow {
    private PrecisePoint leftWing = null;
    private PrecisePoint rightWing = null;

    public OpenArrow(IFigure parent) {
        super(parent);
    }

    @Override
    protected void buildPath(FigurePath g) {
        // Unlike the other arrows here, this does not call updatePath, so nothing is drawn until
        // updatePath has run.
        if (leftWing == null || rightWing == null)
            return;

        g.moveTo(leftWing);
        g.lineTo(this.getLocation().x, this.getLocation().y);
        g.lineTo(rightWing);
        g.close();
    }

    /**
     * 设置开放箭头样式为可填充状态.
     *
     * @return boolean
     */
    @Override
    public boolean isFilled() {
        return true;
    }

    /**
     * 设置开放箭头样式为可闭合状态.
     *
     * @return boolean
     */
    @Override
    protected boolean isOutlined() {
        return true;
    }

    /**
     * 实现该方法，为了得到箭头的几个关键点
     */
    @Override
    protected void updatePath() {
        // With getSize() 4, both wings get distance 12, at getScale()-π/6 and getScale()+π/6, a
        // wider spread than the notched arrow's π/8.
        int size = (getSize() * 2) + 4;
        leftWing = GeometryUtil.offsetPoint(this.getLocation(), this
                .getScale()
                - (Math.PI / 6), size);
        rightWing = GeometryUtil.offsetPoint(this.getLocation(), this
                .getScale()
                + (Math.PI / 6), size);
    }

    public int getKind() {
        return 3;
    }
}

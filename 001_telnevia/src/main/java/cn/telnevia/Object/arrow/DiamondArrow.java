package cn.telnevia.Object.arrow;

import cn.telnevia.core.draw.geometry.GeoPoint;
import cn.telnevia.new_.geometry.GeometryUtil;
import cn.telnevia.core.draw.render.path.PathGraphics;
import org.eclipse.draw2d.IFigure;

public class DiamondArrow extends Decoration {
    private GeoPoint rightPoint = null;
    private GeoPoint topPoint = null;
    private GeoPoint leftPoint = null;
    private GeoPoint bottomPoint = null;

    public DiamondArrow(IFigure parent) {
        super(parent);
    }

    @Override
    protected void computePoints() {
        int size_width = getSize() + 3;
        int size_high = getSize() + 2;
        rightPoint = GeometryUtil.offsetPoint(this.getLocation(), this.getScale(), size_width);
        topPoint = GeometryUtil.offsetPoint(this.getLocation(), this.getScale() - Math.PI / 2, size_high);
        leftPoint = GeometryUtil.offsetPoint(this.getLocation(), this.getScale() + Math.PI, size_width);
        bottomPoint = GeometryUtil.offsetPoint(this.getLocation(), this.getScale() + Math.PI / 2, size_high);

    }

    @Override
    protected void paintDecoration(PathGraphics graphics) {
        graphics.moveToPoint(rightPoint);
        graphics.lineToPoint(topPoint);
        graphics.lineToPoint(leftPoint);
        graphics.lineToPoint(bottomPoint);
        graphics.close();
    }

    @Override
    protected boolean isFilled() {
        return true;
    }

    @Override
    protected boolean isClosed() {
        return true;
    }

    public int getPointCount() {
        return 6;
    }
}

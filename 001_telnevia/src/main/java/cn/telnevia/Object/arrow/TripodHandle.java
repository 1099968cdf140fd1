package cn.telnevia.Object.arrow;

import cn.telnevia.new_.geometry.GeometryUtil;
import cn.telnevia.base.draw.geometry.PathPoint;
import cn.telnevia.base.draw.shape.path.Path;
import org.eclipse.draw2d.IFigure;

public class TripodHandle extends Decoration {

	private PathPoint center = null;
	private PathPoint tip = null;
	private PathPoint outerLeft = null;
	private PathPoint outerRight = null;
	private PathPoint midLeft = null;
	private PathPoint midRight = null;
	private PathPoint innerLeft = null;
	private PathPoint innerRight = null;

	public TripodHandle(IFigure owner) {
		super(owner);
	}

	@Override
	protected void recalculate() {
		int size1 = getSize() * 2 + 4;
		int size2 = getSize() * 2 + 2;
		center = GeometryUtil.getPointAt(getLocation(), getScale(), size1 / 2);
		tip = GeometryUtil.getPointAt(getLocation(), getScale(), size1);
		// Arms of each chevron branch off at 120 degrees to either side
		outerLeft = GeometryUtil.getPointAt(getLocation(), getScale() - Math.PI * 2 / 3, size2);
		outerRight = GeometryUtil.getPointAt(getLocation(), getScale() + Math.PI * 2 / 3, size2);
		midLeft = GeometryUtil.getPointAt(center, getScale() - Math.PI * 2 / 3, size2);
		midRight = GeometryUtil.getPointAt(center, getScale() + Math.PI * 2 / 3, size2);
		innerLeft = GeometryUtil.getPointAt(tip, getScale() - Math.PI * 2 / 3, size2);
		innerRight = GeometryUtil.getPointAt(tip, getScale() + Math.PI * 2 / 3, size2);
	}

	@Override
	protected void buildOutline(Path path) {
		path.moveTo(outerLeft);
		path.lineTo(getLocation().x, getLocation().y);
		path.lineTo(outerRight);
		path.moveTo(midLeft);
		path.lineTo(center);
		path.lineTo(midRight);
		path.moveTo(innerLeft);
		path.lineTo(tip);
		path.lineTo(innerRight);
		path.moveTo(getLocation().x, getLocation().y);
		path.lineTo(tip);
	}

	@Override
	protected boolean isFilled() {
		return false;
	}

	@Override
	protected boolean isOutlined() {
		return true;
	}

	public int getHandleType() {
		return 7;
	}
}

/*
 * Builds an unfilled arrow end of three chevrons along a spine: updatePath derives eight points
 * from the location, the getScale() angle and getSize(), and buildPath strokes them, running
 * updatePath first if no points exist yet.
 */
package cn.telnevia.Object.arrow;

import cn.telnevia.new_.geometry.GeometryUtil;
import cn.telnevia.new_.geometry.PrecisePoint;
import cn.telnevia.new_.figure.path.FigurePath;
import org.eclipse.draw2d.IFigure;

public class TripodHandle extends AbstractArrow {

	/**
	 * Cached path points, null until updatePath runs; buildPath checks outerLeft for null to
	 * decide.
	 */
	private PrecisePoint center = null;
	private PrecisePoint tip = null;
	private PrecisePoint outerLeft = null;
	private PrecisePoint outerRight = null;
	private PrecisePoint midLeft = null;
	private PrecisePoint midRight = null;
	private PrecisePoint innerLeft = null;
	private PrecisePoint innerRight = null;

	public TripodHandle(IFigure owner) {
		super(owner);
	}

	@Override
	protected void updatePath() {
		// size1 is always even, so size1 / 2 is exact; with size 3, size1 is 10 and size2 is 8,
		// putting center 5 and tip 10 from the location along the angle.
		int size1 = getSize() * 2 + 4;
		int size2 = getSize() * 2 + 2;
		center = GeometryUtil.offsetPoint(getLocation(), getScale(), size1 / 2);
		tip = GeometryUtil.offsetPoint(getLocation(), getScale(), size1);
		// Arms of each chevron branch off at 120 degrees to either side
		outerLeft = GeometryUtil.offsetPoint(getLocation(), getScale() - Math.PI * 2 / 3, size2);
		outerRight = GeometryUtil.offsetPoint(getLocation(), getScale() + Math.PI * 2 / 3, size2);
		midLeft = GeometryUtil.offsetPoint(center, getScale() - Math.PI * 2 / 3, size2);
		midRight = GeometryUtil.offsetPoint(center, getScale() + Math.PI * 2 / 3, size2);
		innerLeft = GeometryUtil.offsetPoint(tip, getScale() - Math.PI * 2 / 3, size2);
		innerRight = GeometryUtil.offsetPoint(tip, getScale() + Math.PI * 2 / 3, size2);
	}

	@Override
	protected void buildPath(FigurePath path) {
		if (outerLeft == null) {
			updatePath();
		}
		// Each moveTo starts a separate stroke, so the chevrons and spine stay open lines, not one
		// closed shape.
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
	public boolean isFilled() {
		return false;
	}

	@Override
	protected boolean isOutlined() {
		return true;
	}

	public int getKind() {
		return 7;
	}
}

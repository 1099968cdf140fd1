/*
 * Bendpoint connection drawn as a single cubic Bezier curve from source to target, with the first
 * two bendpoints as control points.
 */
package cn.telnevia.Object.connection.String;

import cn.telnevia.new_.figure.path.FigurePath;

import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.geometry.Point;

public class BezierCurve extends BendpointConnection {

	public BezierCurve(IFigure create) {
		super(create);
	}
	
	@Override
	protected void buildPath(FigurePath path, Point sourcePoint, Point targetPoint) {
		// Needs at least two bendpoints; any beyond the second are ignored.
		Point bendpoint1 = getBendpoints().get(0);
		Point bendpoint2 = getBendpoints().get(1);
		path.moveTo(sourcePoint.x, sourcePoint.y);
		path.cubicTo(bendpoint1.x, bendpoint1.y, bendpoint2.x, bendpoint2.y, targetPoint.x, targetPoint.y);
	}

	public int getKind() {
		return 1;
	}
}

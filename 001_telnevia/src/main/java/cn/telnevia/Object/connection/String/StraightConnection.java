/*
 * Connection drawn as straight segments from the source point through the first two bendpoints to
 * the target point.
 */
package cn.telnevia.Object.connection.String;

import cn.telnevia.new_.figure.path.FigurePath;

import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.geometry.Point;

public class StraightConnection extends BendpointConnection {

	public StraightConnection(IFigure create) {
		super(create);
	}
	
	@Override
	protected void buildPath(FigurePath path, Point sourcePoint, Point targetPoint) {
		path.moveTo(sourcePoint.x, sourcePoint.y);
		// Expects at least two bendpoints; any beyond the second are left out of the path.
		Point bendpoint1 = getBendpoints().get(0);
		path.lineTo(bendpoint1.x, bendpoint1.y);
		Point bendpoint2 = getBendpoints().get(1);
		path.lineTo(bendpoint2.x, bendpoint2.y);
		path.lineTo(targetPoint.x, targetPoint.y);
	}

	public int getKind() {
		return 2;
	}
}

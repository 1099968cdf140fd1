package cn.telnevia.Object.connection.String;

import cn.telnevia.core.diagram.figure.path.ConnectionPath;

import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.geometry.Point;

public class PolylineConnection extends BendpointConnection {

	public PolylineConnection(IFigure create) {
		super(create);
	}
	
	@Override
	protected void buildPath(ConnectionPath path, Point sourcePoint, Point targetPoint) {
		path.moveTo(sourcePoint.x, sourcePoint.y);
		Point bendpoint1 = getBendpoints().get(0);
		path.lineTo(bendpoint1.x, bendpoint1.y);
		Point bendpoint2 = getBendpoints().get(1);
		path.lineTo(bendpoint2.x, bendpoint2.y);
		path.lineTo(targetPoint.x, targetPoint.y);
	}

	public int getPathKind() {
		return 2;
	}
}

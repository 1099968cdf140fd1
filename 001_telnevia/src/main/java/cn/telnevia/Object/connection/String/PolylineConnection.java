package cn.telnevia.Object.connection.String;

import cn.telnevia.draw.graphics.figure.path.ConnectionPath;
import cn.telnevia.new_.geometry.GeometryUtil;
import cn.telnevia.Object.figure.TopicFigure;

import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.geometry.Point;

public class PolylineConnection extends BendpointConnection {

	public PolylineConnection(IFigure figure) {
		super(figure);
	}

	/** lineWidth = 3 */
	public int getLineWidth() {
		return 3;
	}

	@Override
	protected void paintConnection(ConnectionPath g, Point start, Point end) {
		g.moveTo(start.x, start.y);
		g.lineTo(end.x, end.y);
	}

	@Override
	public void setSourceTerminal(TopicFigure topic, Point point) {
		if (topic == null)
			return;
		setSourceDecoration(topic.getProperty("anchor.relationship").anchorAt(point, topic.getArea()));
		refreshAnchors();
	}

	private void refreshAnchors() {
		if (getSourceDecoration() != null)
			getSourceDecoration().setAngle(GeometryUtil.angleBetween(getEndPoint(), getStartPoint()));
		if (getTargetDecoration() != null)
			getTargetDecoration().setAngle(GeometryUtil.angleBetween(getStartPoint(), getEndPoint()));
	}

	@Override
	public void setTargetTerminal(TopicFigure topic, Point point) {

		if (topic == null)
			return;
		setTargetDecoration(topic.getProperty("anchor.relationship").anchorAt(point, topic.getArea()));

		refreshAnchors();
	}

}

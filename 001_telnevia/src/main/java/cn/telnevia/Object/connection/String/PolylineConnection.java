/*
 * Draws a connection as one straight segment from start to end point, with each end placed on the
 * topic's "anchor.relationship" anchor. Setting either terminal moves that end point and then
 * updates both end decorations from the new direction between the points.
 */
package cn.telnevia.Object.connection.String;

import cn.telnevia.new_.figure.path.FigurePath;
import cn.telnevia.new_.geometry.GeometryUtil;
import cn.telnevia.Object.figure.TopicFigure;

import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.geometry.Point;

public class PolylineConnection extends BendpointConnection {

	public PolylineConnection(IFigure figure) {
		super(figure);
	}

	/** lineWidth = 3 */
	public int getKind() {
		return 3;
	}

	@Override
	protected void buildPath(FigurePath g, Point start, Point end) {
		g.moveTo(start.x, start.y);
		g.lineTo(end.x, end.y);
	}

	@Override
	public void setSourceTerminal(TopicFigure topic, Point point) {
		// A null topic leaves the end point and decorations unchanged.
		if (topic == null)
			return;
		setStartPoint(topic.getAnchor("anchor.relationship").getAnchorLocation(point, topic.getBounds()));
		refreshAnchors();
	}

	/**
	 * Both decorations are refreshed because moving one end changes the line's direction at both
	 * ends; argument order is reversed for the source.
	 */
	private void refreshAnchors() {
		if (getSourceDecoration() != null)
			getSourceDecoration().setScale(GeometryUtil.angleBetween(getEndPoint(), getStartPoint()));
		if (getTargetDecoration() != null)
			getTargetDecoration().setScale(GeometryUtil.angleBetween(getStartPoint(), getEndPoint()));
	}

	@Override
	public void setTargetTerminal(TopicFigure topic, Point point) {

		if (topic == null)
			return;
		setEndPoint(topic.getAnchor("anchor.relationship").getAnchorLocation(point, topic.getBounds()));

		refreshAnchors();
	}

}

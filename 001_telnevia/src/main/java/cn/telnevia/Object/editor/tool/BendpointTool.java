/*
 * Drags one bendpoint of a relation's connection and, on release, sends the edited control points
 * as a request. Activation asks the edit part which handle lies under the last location. Only
 * indices 2 and up are bendpoints, mapping to control point handleIndex - 2; indices 0 and 1 build
 * no feedback. For a bendpoint it adds a copy of the connection to the content layer, routes it,
 * and registers a handle whose position comes from an anonymous locator. Each drag move rewrites
 * one point and reroutes, and commit and deactivation tear the feedback down.
 */
package cn.telnevia.Object.editor.tool;

import cn.telnevia.Object.editpart.branch.RelationPart;
import cn.telnevia.Object.figure.ConnectionFigure;
import cn.telnevia.Object.figure.TopicFigure;
import cn.telnevia.Object.handles.ContentLayer;
import cn.telnevia.Object.handles.GlowLocator;
import cn.telnevia.Object.handles.HandleLayer;
import cn.telnevia.Object.editor.registry.Delegating;
import cn.telnevia.new_.context.ControlPoints;

import org.eclipse.draw2d.geometry.Dimension;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.swt.graphics.Cursor;

public class BendpointTool extends MindmapToolBase {

	/**
	 * -1 while idle; set on activation and reset on deactivation.
	 */
	private int handleIndex = -1;

	private ConnectionFigure connectionFigure = null;

	private ControlPoints points = null;

	private GlowLocator pointProvider = null;

	@Override
	public int getDepth() {
		return 103;
	}

	@Override
	public RelationPart getEditPart() {
		return (RelationPart) super.getEditPart();
	}

	private cn.telnevia.mindmap.topic.TopicFigure getTopicFigure() {
		return getEditPart().getRelationship();
	}

	protected ConnectionFigure getConnection() {
		return getEditPart().getConnectionFigure();
	}

	@Override
	protected void onActivate() {
		super.onActivate();

		handleIndex = getEditPart().getHandleIndexAt(getLastLocation());

		if (handleIndex < 2) {// start / end handle
			return;
		}

		final ContentLayer topicLayer = getContentLayer();
		final HandleLayer feedbackLayer = getTopicPart();

		TopicFigure source = getConnection().getSource();
		TopicFigure target = getConnection().getTarget();

		connectionFigure = new ConnectionFigure(source, target);

		topicLayer.add(connectionFigure);
		connectionFigure.setVisible(true);

		connectionFigure.updateFrom(getTopicFigure().getConnection());
		connectionFigure.setOffset(topicLayer.getOffset());
		// route returns the control points that the drag edits and that the locator reads.
		points = connectionFigure.route(getTopicFigure().getChildren().getHost());
		connectionFigure.setBounds(connectionFigure.getArea());

		pointProvider = new GlowLocator() {

			@Override
			public Point getStartPoint() {
				return BendpointTool.this.getStartPoint();
			}

			@Override
			public Point getEndPoint() {
				// Control points are offsets from the anchor's reference point, so the handle sits
				// at reference point plus offset.
				return BendpointTool.this.getEndPoint().getTranslated(
						points.getPoint(handleIndex - 2));
			}
		};

		getSelectionHandles().addNodeFigure(pointProvider,
				3, null, topicLayer.getOffset());
	}

	private void removeFeedback() {
		if (pointProvider != null) {
			getSelectionHandles().removeNode(pointProvider);
			pointProvider = null;
		}

		if (connectionFigure != null) {
			connectionFigure.dispose();
			connectionFigure = null;
		}
	}

	// Even handles are anchored at the source end, odd ones at the target end.
	private boolean isEvenHandle() {
		return (handleIndex / 2) * 2 == handleIndex;
	}

	private Point getStartPoint() {
		return isEvenHandle() ? connectionFigure.getStartPoint() : connectionFigure
				.getEndPoint();
	}

	private Point getEndPoint() {
		return isEvenHandle() ? connectionFigure.getSource()
				.getReferencePoint() : connectionFigure.getTarget()
				.getReferencePoint();
	}

	@Override
	protected void onDragMove(Point mouseLocation) {
		if (handleIndex < 0) {
			return;
		}

		if (handleIndex >= 2) {// is bendpoint
			Point start = new Point();
			Point end = getEndPoint();

			// Stores the mouse as an offset from the anchor: with the reference point at (100,50)
			// and the mouse at (130,40), the point becomes (30,-10), and the locator maps it back
			// to (130,40).
			Dimension d = mouseLocation.getDifference(end);
			start.translate(d);
			points.setPoint(handleIndex - 2, start);

			// Keeps the routed result so the locator and commit see the same points.
			points = connectionFigure.route(points);

			connectionFigure.setBounds(connectionFigure.getArea());
			getSelectionHandles().updateConnection(pointProvider);
		}

		super.onDragMove(mouseLocation);
	}

	@Override
	public Cursor getCursorAt(Point mouseLocation) {
		// Ignores the passed location and asks the edit part for the cursor at the last location.
		return getEditPart().getCursor(getLastLocation());
	}

	@Override
	public void onDeactivate() {
		removeFeedback();

		handleIndex = -1;
		points = null;

		super.onDeactivate();
	}

	@Override
	protected void commit() {
		removeFeedback();

		// Only bendpoint drags send a request; points still holds the final routed values because
		// removeFeedback leaves them in place.
		if ((handleIndex >= 0) && (handleIndex >= 2)) {
			Delegating delegating = new Delegating(points);
			delegating.addChild(getEditPart());
			handleRequest(delegating);
		}

		super.commit();
	}

	@Override
	protected void dispose() {
		removeFeedback();
		super.dispose();
	}
}

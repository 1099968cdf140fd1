/*
 * A relationship figure joins two topic nodes: it lists itself in each anchor's figure list, keeps
 * its route control points, and lazily builds a relationship style. That style's settings inherit
 * from the settings of the text holder that getTextHolder picks. Changes to the number of points
 * or to a single point fire property events through the notifier. copyFrom(ObservableElement)
 * moves the figure to a new owner by unregistering before the owner changes and re-registering
 * afterwards. dispose unregisters it and releases the style.
 */
package cn.telnevia.connection;

import cn.telnevia.new_.context.ControlPoints;
import cn.telnevia.new_.context.Provider2;
import cn.telnevia.observable.ObservableElement;
import cn.telnevia.model2.MapSettings;
import cn.telnevia.model2.RowStyle;
import cn.telnevia.model2.ScopedSettings;
import cn.telnevia.mindmap.topic.TextHolder;
import cn.telnevia.mindmap.topic.TopicFigure;
import cn.telnevia.mindmap.topic.TopicNodeBase;
import cn.telnevia.mindmap.topic.TopicStyleHolder;

import org.eclipse.draw2d.geometry.Point;

public class ConnectionFigure extends BaseObject implements TopicFigure {

	private TopicNodeBase startAnchor;

	private TopicNodeBase endAnchor;

	private RowStyle rowStyle;

	private ControlPoints routePoints;

	public ConnectionFigure(TopicNodeBase start, TopicNodeBase end) {
		startAnchor = start;
		endAnchor = end;

		routePoints = new ControlPoints(2, 4);
		// Building a figure already changes both anchors by adding this figure to their lists;
		// expand or dispose undoes that.
		collapse();
	}

	// Registers this connection with both anchors.
	public void collapse() {
		if (startAnchor != null)
			startAnchor.getFigures().add(this);
		if (endAnchor != null)
			endAnchor.getFigures().add(this);
	}

	// Unregisters this connection from both anchors.
	public void expand() {
		if (startAnchor != null)
			startAnchor.getFigures().remove(this);
		if (endAnchor != null)
			endAnchor.getFigures().remove(this);
	}

	public TopicNodeBase getTopic() {
		return startAnchor;
	}

	public TextHolder getTextHolder() {
		// Prefers the owner returned by copy(), then the start anchor's holder, then the end
		// anchor's; null when none applies.
		if (copy() instanceof TextHolder) {
			return (TextHolder) copy();
		}
		if (startAnchor != null)
			return startAnchor.getTextHolder();
		return endAnchor == null ? null : endAnchor.getTextHolder();
	}

	public TopicNodeBase getRootTopic() {
		return endAnchor;
	}

	public RowStyle getConnection() {
		if (rowStyle == null) {
			// rowStyle is assigned before refreshLayout, which calls getConnection again and so
			// finds the field set instead of recursing.
			rowStyle = new RelationshipModel();
			refreshLayout();
		}
		return rowStyle;
	}

	public void refreshLayout() {
		TextHolder t = getTextHolder();
		// When the holder is not a TopicStyleHolder, the style keeps the parent it was created
		// with.
		if (t instanceof TopicStyleHolder) {
			((ScopedSettings) getConnection().getModel()).setParent(((TopicStyleHolder) t).getSettings().getModel());
		}
	}

	@Override
	public void copyFrom(ObservableElement oo) {
		// Detaching from the old holder and the anchors happens before the owner changes;
		// re-attaching happens only for a TextHolder, so null leaves the figure detached
		// everywhere.
		if (copy() instanceof TextHolder)
			((TextHolder) copy()).getFigureList().remove(this);

		expand();
		super.copyFrom(oo);

		if (oo instanceof TextHolder) {
			((TextHolder) oo).getFigureList().add(this);
			collapse();
		}
	}

	public int getLevel() {
		return routePoints.getValue();
	}

	public void setLevel(int level) {
		int oldLevel = getLevel();
		// No event is fired when setValue returns false.
		if (routePoints.setValue(level)) {
			getNotifier().firePropertyChange("PROP_REL_CPOINT_NUM", oldLevel, getLevel());
		}
	}

	public Point getAnchorPoint(int index) {
		return routePoints.getPoint(index);
	}

	public void setAnchorPoint(int index, Point point) {
		Point oldPoint = getAnchorPoint(index);
		if (routePoints.setPoint(index, point)) {
			getNotifier().firePropertyChange("PROP_REL_CPOINT", index, oldPoint, getAnchorPoint(index));
		}
	}

	public Provider2 getChildren() {
		return new Provider2() {

			public ControlPoints getHost() {
				// A new ControlPoints is built from routePoints on each call, so the provider
				// never hands out routePoints itself.
				return new ControlPoints(routePoints);
			}
		};
	}

	public ConnectionFigure copyWithAnchors(TopicNodeBase start, TopicNodeBase end) {
		// The copy registers with the given anchors through its constructor, and calling
		// getConnection on both forces their styles to exist before settings are copied.
		ConnectionFigure copy = new ConnectionFigure(start, end);
		copy.routePoints = new ControlPoints(routePoints);
		((MapSettings) getConnection().getModel()).copyTo(copy.getConnection().getModel());
		return copy;
	}

	public void copyFrom(TopicFigure figure) {
		// Setting the count first makes the loop cover exactly points 0 to level-1; each point
		// copied fires its own event.
		setLevel(figure.getLevel());
		for (int i = 0; i < getLevel(); i++) {
			setAnchorPoint(i, figure.getAnchorPoint(i));
		}

		((MapSettings) figure.getConnection().getModel()).copyTo(getConnection().getModel());
	}

	@Override
	public void dispose() {
		// Must run before the anchors are nulled, because expand reaches the lists through them.
		expand();

		startAnchor = null;
		endAnchor = null;
		if (rowStyle != null) {
			rowStyle.getModel().dispose();
			rowStyle = null;
		}

		super.dispose();
	}
}

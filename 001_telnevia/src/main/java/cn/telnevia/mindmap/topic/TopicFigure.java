/*
 * Observable view of a topic that can collapse and expand, lay itself out again, track its level
 * and store anchor points by integer id. It also links back to its topic, the root topic, its text
 * holder and a connection style.
 */
package cn.telnevia.mindmap.topic;

import cn.telnevia.new_.context.Provider2;
import cn.telnevia.model2.RowStyle;
import cn.telnevia.observable.ObservableElement;

import org.eclipse.draw2d.geometry.Point;

public interface TopicFigure extends ObservableElement {

	void collapse();

	void expand();

	TopicNodeBase getTopic();

	TopicNodeBase getRootTopic();

	TextHolder getTextHolder();

	RowStyle getConnection();

	void refreshLayout();

	int getLevel();

	void setLevel(int level);

	Point getAnchorPoint(int potintId);

	void setAnchorPoint(int potintId, Point point);

	Provider2 getChildren();
}

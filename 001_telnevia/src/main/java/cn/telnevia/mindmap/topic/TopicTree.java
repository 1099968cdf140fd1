/*
 * Observable range of topics bounded by first and last child and their indexes, with settable
 * anchors, a layout model and containment and structure checks.
 */
package cn.telnevia.mindmap.topic;

import cn.telnevia.model2.LayoutStyle;
import cn.telnevia.observable.ObservableElement;

public interface TopicTree extends ObservableElement {
	TopicNodeBase getFirstChild();

	int getStartIndex();

	TopicNodeBase getLastChild();

	int getEndIndex();

	void setStartAnchor(TopicNodeBase startAnchor);

	void setEndAnchor(TopicNodeBase endAnchor);

	LayoutStyle getModel();

	void clear();

	TopicNodeBase getRoot();

	boolean containsTopic(TopicNodeBase node);

	boolean isSameStructure(TopicTree other);
}

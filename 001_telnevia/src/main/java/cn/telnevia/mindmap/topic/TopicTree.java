package cn.telnevia.mindmap.topic;

import cn.telnevia.model2.LayoutStyle;
import cn.telnevia.observable.ObservableElement;

public interface TopicTree extends ObservableElement {
	TopicNodeBase getFirstChild();

	int getChildCount();

	TopicNodeBase getLastChild();

	int getDepth();

	void addSibling(TopicNodeBase child);

	void removeChild(TopicNodeBase child);

	LayoutStyle getLayoutStyle();

	void clear();

	TopicNodeBase getRoot();

	boolean contains(TopicNodeBase node);

	boolean isSameStructure(TopicTree other);
}

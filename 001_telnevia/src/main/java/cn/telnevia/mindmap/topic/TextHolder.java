/*
 * Observable element that holds editable text, the lists of topics and figures attached to it, and
 * a change notifier.
 */
package cn.telnevia.mindmap.topic;

import cn.telnevia.model.class_.ChangeNotifier;
import cn.telnevia.observable.ObservableElement;
import cn.telnevia.observable.ObservableListApi;

public interface TextHolder extends ObservableElement {
	String getText();

	void setText(String text);

	ObservableListApi<TopicNodeBase> getTopics();

	ObservableListApi<TopicFigure> getFigureList();

	ChangeNotifier getChangeNotifier();
}

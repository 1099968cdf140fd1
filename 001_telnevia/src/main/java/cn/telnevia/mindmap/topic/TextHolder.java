package cn.telnevia.mindmap.topic;

import cn.telnevia.mindmap.diagram.ChangeNotifier;
import cn.telnevia.observable.ObservableElement;
import cn.telnevia.observable.ObservableListApi;

public interface TextHolder extends ObservableElement {
	String getText();

	void setText(String text);

	ObservableListApi<TopicNodeBase> getTopics();

	ObservableListApi<TopicFigure> getFigureList();

	ChangeNotifier getNotifier();
}

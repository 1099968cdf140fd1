package cn.telnevia.mindmap.topic;

import cn.telnevia.Object.notes.util.RecentNotes;
import cn.telnevia.mindmap.MapModel;
import cn.telnevia.mindmap.Revisioned;
import cn.telnevia.model2.BorderStyle;
import cn.telnevia.model2.ViewNode;

public interface TopicStyleHolder extends TextHolder {

	TopicNodeBase getOwnerTopic();

	ViewNode getSettings();

	void applySettings(ViewNode settings);

	BorderStyle getStyleCache();

	MapModel getModel();

	Revisioned getDecorator();

	TopicNodeBase createTopic(String text);

	RecentNotes getLayoutFactory();
}

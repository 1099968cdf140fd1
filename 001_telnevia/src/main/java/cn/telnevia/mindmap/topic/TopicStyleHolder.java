/*
 * Text holder tied to an owner topic that reads and applies view settings. It can look up topics
 * by id and exposes its style cache, model, decorator and root.
 */
package cn.telnevia.mindmap.topic;

import cn.telnevia.Object.notes.util.RecentNotes;
import cn.telnevia.mindmap.MapObject;
import cn.telnevia.mindmap.Revisioned;
import cn.telnevia.model2.BorderStyle;
import cn.telnevia.model2.ViewNode;

public interface TopicStyleHolder extends TextHolder {

	TopicNodeBase getOwnerTopic();

	ViewNode getSettings();

	void applySettings(ViewNode settings);

	BorderStyle getStyleCache();

	MapObject getModel();

	Revisioned getDecorator();

	TopicNodeBase getRoot();

	TopicNodeBase findTopic(String topicId);

	RecentNotes getLayoutFactory();
}

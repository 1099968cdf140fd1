/*
 * Text holder that can copy its contents into a topic and provide a topic list.
 */
package cn.telnevia.mindmap.topic;

import cn.telnevia.mindmap.SheetPart;

public interface TopicContainer extends TextHolder {

	void copyTo(TopicNodeBase item);

	SheetPart getTopicList();
}

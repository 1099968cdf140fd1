/*
 * Connects or disconnects a pair of topics.
 */
package cn.telnevia.mindmap.topic;

public interface TopicLinker {
	void connect(TopicNodeBase source, TopicNodeBase target);

	void disconnect(TopicNodeBase source, TopicNodeBase target);
}

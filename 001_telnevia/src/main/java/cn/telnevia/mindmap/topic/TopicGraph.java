/*
 * Observable topic graph giving access to its main and central topics, child and all topics, links
 * between topics, subtopics and style.
 */
package cn.telnevia.mindmap.topic;

import cn.telnevia.mindmap.Revisioned;
import cn.telnevia.observable.ObservableElement;

import java.util.Collection;
import java.util.List;

public interface TopicGraph extends ObservableElement {

	TopicNodeBase getMainTopic();

	TopicNodeBase getCentralTopic();

	List<TopicNodeBase> getChildTopics();

	List<TopicNodeBase> getAllTopics();

	TopicNode findLink(TopicNodeBase source, TopicNodeBase target);

	/**
	 * Links are created from two topic index positions rather than from topic objects.
	 */
	TopicNode createLink(int fromTopicIndex, int toTopicIndex);

	Collection<TopicNode> getLinks();

	TopicSet getSubtopics();

	Revisioned getStyle();
}

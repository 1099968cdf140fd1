/*
 * Interface for commands that expose one topic node and also provide a container.
 */
package cn.telnevia.Object.command;

import cn.telnevia.mindmap.topic.TopicNodeBase;

public interface TopicHolder extends ContainerProvider {

	TopicNodeBase getTopic();
}

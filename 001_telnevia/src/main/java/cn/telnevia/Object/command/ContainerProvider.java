/*
 * Interface for commands that report the TopicStyleHolder they change.
 */
package cn.telnevia.Object.command;

import cn.telnevia.mindmap.topic.TopicStyleHolder;

public interface ContainerProvider {

    /**
     * @return the container
     */
    TopicStyleHolder getStyleHolder();
}

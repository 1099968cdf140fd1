/*
 * Interface for commands that report the topics they act on along with a container.
 */
package cn.telnevia.Object.command;

import cn.telnevia.mindmap.topic.TopicNodeBase;

import java.util.List;

public interface ElementListProvider extends ContainerProvider {

    /**
     * @return the elements
     */
    List<TopicNodeBase> getElements();
}

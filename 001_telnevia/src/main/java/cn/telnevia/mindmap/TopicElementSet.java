/*
 * Specializes ElementSet to TopicStyleHolder elements, makes it observable and adds access to a
 * root MapNode.
 */
package cn.telnevia.mindmap;

import cn.telnevia.mindmap.topic.TopicStyleHolder;
import cn.telnevia.observable.ObservableElement;

public interface TopicElementSet extends ElementSet<TopicStyleHolder>, ObservableElement {
    MapNode getRootMap();
}

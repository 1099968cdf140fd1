/*
 * Describes a map element that is an observable element set of TopicStyleHolder entries, with a
 * map root and an index.
 */
package cn.telnevia.mindmap;

import cn.telnevia.mindmap.topic.TopicStyleHolder;
import cn.telnevia.observable.ObservableElement;

public interface MapObject extends ElementSet<TopicStyleHolder>, ObservableElement {
    MapNode getMapRoot();

    int getIndex();
}

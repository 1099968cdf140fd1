/*
 * Marker type that adds nothing to ObservableElement.
 */
package cn.telnevia.mindmap.topic;

import cn.telnevia.observable.ObservableElement;

public interface TopicElement extends ObservableElement {

}

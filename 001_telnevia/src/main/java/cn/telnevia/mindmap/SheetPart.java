/*
 * Declares an adaptable, observable resource that exposes a TopicContainer.
 */
package cn.telnevia.mindmap;

import cn.telnevia.mindmap.topic.TopicContainer;
import cn.telnevia.observable.ObservableElement;

import org.eclipse.core.runtime.IAdaptable;

public interface SheetPart extends IAdaptable, MapResource, ObservableElement {
    TopicContainer getContainer();
}

/*
 * Combines the observable, resource and adaptable contracts for a map element, adding its owning
 * node and an editable flag.
 */
package cn.telnevia.mindmap;

import cn.telnevia.observable.ObservableElement;

import org.eclipse.core.runtime.IAdaptable;

public interface MapElement extends ObservableElement, MapResource, IAdaptable {
    MapNode getOwnerNode();

    boolean isEditable();
}

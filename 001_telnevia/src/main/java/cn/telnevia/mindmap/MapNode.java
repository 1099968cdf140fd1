/*
 * Declares an observable node exposing a root element, two observable lists of MapObject, lookup
 * by name and a TreeSync style set.
 */
package cn.telnevia.mindmap;

import cn.telnevia.graph.TreeSync;
import cn.telnevia.observable.ObservableElement;
import cn.telnevia.observable.ObservableListApi;

public interface MapNode extends ObservableElement {
    MapElement getRootElement();

    ObservableListApi<MapObject> getChildren();

    ObservableListApi<MapObject> getEntries();

    MapObject findByName(String name);

    TreeSync getStyleSet();
}

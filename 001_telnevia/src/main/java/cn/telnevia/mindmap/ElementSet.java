/*
 * Declares access to one element of type E, a membership test for elements, and revisions held in
 * an observable map keyed by Revisioned.
 */
package cn.telnevia.mindmap;

import cn.telnevia.observable.ObservableElement;
import cn.telnevia.observable.ObservableMapApi;

public interface ElementSet<E extends ObservableElement> {
    E getElement();

    boolean containsElement(E element);

    Revisioned getRevision();

    boolean removeRevision(Revisioned revision);

    ObservableMapApi<Revisioned, E> getRevisionMap();
}

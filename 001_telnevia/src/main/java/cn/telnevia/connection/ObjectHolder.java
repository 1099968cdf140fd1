/*
 * Keeps a lazily created observable map from revisions to elements, plus one selected revision,
 * and returns the element stored under that revision. A revision is selected by containsElement
 * (by value) or removeRevision (by key), but only when that value or key is in the map. Otherwise
 * getRevision falls back to the map's first key the first time it is asked.
 */
package cn.telnevia.connection;

import cn.telnevia.mindmap.ElementSet;
import cn.telnevia.mindmap.Revisioned;
import cn.telnevia.observable.ObservableElement;
import cn.telnevia.observable.ObservableHashMap;
import cn.telnevia.observable.ObservableMapApi;

import java.util.List;

public class ObjectHolder<T extends ObservableElement> extends BaseObject implements ElementSet<T>{

	/**
	 * Selected key. It stays null until a matching value or key selects it, or until getRevision
	 * defaults it to the first key.
	 */
	private Revisioned revision = null;
	private ObservableMapApi<Revisioned, T> revisionMap = null;
	
	@Override
	public T getElement() {
		Revisioned revision = getRevision();
		return revision != null ? revisionMap.get(revision) : null;
	}

	@Override
	public boolean containsElement(T o) {
		if (revisionMap != null && revisionMap.containsValue(o)) {
			this.revision = revisionMap.keyOf(o);
			return true;
		} else
			return false;
	}

	@Override
	public Revisioned getRevision() {
		// The default is chosen only while nothing is selected and the map has entries, so an
		// empty or missing map returns null.
		if (revision == null && revisionMap != null && !revisionMap.isEmpty()) {
			this.revision = (Revisioned) ((List) revisionMap.keys()).get(0);
		}
		return revision;
	}

	@Override
	public boolean removeRevision(final Revisioned revision) {
		// This only selects a key that is already present. The map is left unchanged, and an
		// unknown key leaves the selection as it was.
		if (revisionMap != null && revisionMap.containsKey(revision)) {
			this.revision = revision;
			return true;
		} else
			return false;
	}

	@Override
	public ObservableMapApi<Revisioned, T> getRevisionMap() {
		if (revisionMap == null) {
			revisionMap = new ObservableHashMap<Revisioned, T>();
		}
		return revisionMap;
	}

	/**
	 * Once the map is disposed and nulled, a later getRevisionMap call builds a new, empty one.
	 */
	@Override
	public void dispose() {
		if (revisionMap != null) {
			revisionMap.dispose();
			revisionMap = null;
		}

		super.dispose();
	}

}

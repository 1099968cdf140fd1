/*
 * Node holding an observable list of map objects, returned by both getChildren and getEntries,
 * plus a lazily created TreeSync.
 */
package cn.telnevia.connection;

import cn.telnevia.mindmap.MapElement;
import cn.telnevia.mindmap.MapObject;
import cn.telnevia.mindmap.MapNode;
import cn.telnevia.graph.TreeSync;
import cn.telnevia.observable.ObservableArrayList;
import cn.telnevia.observable.ObservableListApi;

public class ObjectRegistry extends BaseObject implements MapNode {
	private ObservableListApi<MapObject> entries =
			new ObservableArrayList<MapObject>();
	private TreeSync lookup = null;

	@Override
	public ObservableListApi<MapObject> getChildren() {
		return entries;
	}

	@Override
	public MapElement getRootElement() {
		// Returns the parent set through copyFrom, cast to MapElement; FileSource sets itself
		// here.
		return (MapElement)copy();
	}

	@Override
	public ObservableListApi<MapObject> getEntries() {
		return entries;
	}

	@Override
	public MapObject findByName(String name) {
		// Linear scan that returns the first entry whose element label equals name; name must not
		// be null.
		for (MapObject o : getEntries()) {
			if(name.equals(o.getElement().getLabel()))
				return o;
		}
		return null;
	}

	public TreeSync getStyleSet() {
		if(lookup == null)
			this.lookup = new TreeSync();
		return lookup;
	}
}

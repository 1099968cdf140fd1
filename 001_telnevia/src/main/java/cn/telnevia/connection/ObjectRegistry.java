package cn.telnevia.connection;

import cn.telnevia.mindmap.MapChild;
import cn.telnevia.mindmap.MapElement;
import cn.telnevia.mindmap.MapEntry;
import cn.telnevia.mindmap.MapNode;
import cn.telnevia.graph.TreeSync;
import cn.telnevia.observable.ObservableArrayList;
import cn.telnevia.observable.ObservableListApi;

public class ObjectRegistry extends BaseObject implements MapNode {
	private ObservableListApi<MapEntry> entries =
			new ObservableArrayList<MapEntry>();
	private TreeSync lookup = null;

	@Override
	public ObservableListApi<MapChild> getChildren() {
		return null;
	}

	@Override
	public MapElement getRootElement() {
		return (MapElement)copy();
	}

	@Override
	public ObservableListApi<MapEntry> getEntries() {
		return entries;
	}

	@Override
	public MapEntry findByName(String name) {
		for (MapEntry o : getEntries()) {
			if(name.equals(o.getBaseObject().getLabel()))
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

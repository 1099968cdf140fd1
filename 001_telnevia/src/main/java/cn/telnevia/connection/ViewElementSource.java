/*
 * Holds a NodeView and one child ViewNode and hands both out, along with a BorderStyle descriptor
 * built lazily from that child's model settings; the name-based constructor resolves both from the
 * shared named entry map.
 */
package cn.telnevia.connection;

import cn.telnevia.mindmap.MapConstants;
import cn.telnevia.model2.BorderStyle;
import cn.telnevia.model2.ElementSource;
import cn.telnevia.model2.NodeView;
import cn.telnevia.model2.Settings;
import cn.telnevia.model2.ViewNode;

public class ViewElementSource implements ElementSource {

	private NodeView sourceModel;

	private ViewNode sourceProperty;

	private BorderStyle descriptor;

	public ViewElementSource(String modelName, String propertyName) {
		// The property is the child stored under propertyName in the named model's children.
		this(MapConstants.getNamedEntryMap().get(modelName), MapConstants.getNamedEntryMap().get(modelName).getChildren()
				.get(propertyName));
	}

	public ViewElementSource(NodeView model, ViewNode property) {
		sourceModel = model;
		sourceProperty = property;
	}

	public NodeView getRoot() {
		return sourceModel;
	}

	public ViewNode getTemplate() {
		return sourceProperty;
	}

	public void setProperty(ViewNode id) {
		if (sourceProperty == id) {
			return;
		}
		sourceProperty = id;
	}

	public Settings getPropertyId() {
		return sourceProperty.getModel();
	}

	public BorderStyle getDescriptor() {
		// The descriptor is built once on first call and is not rebuilt by setProperty.
		if (descriptor == null) {
			descriptor = new MapStyle(getPropertyId());
		}
		return descriptor;
	}
}

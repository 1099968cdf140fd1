/*
 * Creates a PropertyMap on the first getProperties call and disposes it along with the notifier;
 * after setProperties(null), the next read creates a fresh map.
 */
package cn.telnevia.connection;

import cn.telnevia.mindmap.ModelAccessor;
import cn.telnevia.mindmap.PropertyMap;

public abstract class LinkedModel extends Notifier implements ModelAccessor {

	private PropertyMap linkedModel = null;

	public PropertyMap getProperties() {
		if (linkedModel == null) {
			linkedModel = new PropertyMap();
		}
		return linkedModel;
	}

	public void setProperties(PropertyMap linkedModel) {
		this.linkedModel = linkedModel;
	}

	@Override
	public void dispose() {
		if (linkedModel != null) {
			linkedModel.dispose();
			linkedModel = null;
		}
		super.dispose();
	}
}

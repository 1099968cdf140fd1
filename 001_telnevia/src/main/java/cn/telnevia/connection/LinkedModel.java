package cn.telnevia.connection;

import cn.telnevia.mindmap.ModelAccessor;
import cn.telnevia.mindmap.PropertyStore;

public abstract class LinkedModel extends Notifier implements ModelAccessor {

	private PropertyStore linkedModel = null;

	public PropertyStore getProperties() {
		if (linkedModel == null) {
			linkedModel = new PropertyStore();
		}
		return linkedModel;
	}

	public void setProperties(PropertyStore linkedModel) {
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

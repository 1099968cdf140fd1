/*
 * A named branch that holds topics by key in an observable map, remembers its owning PropertyOwner
 * and carries an expanded flag.
 */
package cn.telnevia.model.class_;

import cn.telnevia.connection.BaseObject;
import cn.telnevia.observable.ObservableHashMap;
import cn.telnevia.observable.ObservableMapApi;

public class ElementGroup extends BaseObject implements Branch {
	private ObservableMapApi<String, ImageProvider> children;
	private boolean expanded = false;
	private PropertyOwner owner2;
	private String name3;
	/**
	 * The title goes to the inherited setName2, while name is what getName returns.
	 */
	public ElementGroup(PropertyOwner owner, String title, String name) {
		setName2(title);
		this.owner2 = owner;
		this.name3 = name;
	}
	public String getName() {
		return name3;
	}

	/**
	 * Created on first access, so callers never get null, even after dispose.
	 */
	public ObservableMapApi<String, ImageProvider> getChildren() {
		if (children == null) children = new ObservableHashMap<String, ImageProvider>();
		return children;
	}
	protected void setChildren(ObservableMapApi<String, ImageProvider> children) {
		this.children = children;
	}
	public PropertyOwner getContainer() {
		return owner2;
	}
	public void setName(String name) {
		this.name3 = name;
	}
	/**
	 * Disposes and drops the children map and the owner before the inherited disposal.
	 */
	@Override
	public void dispose() {
		if (children != null) {
			children.dispose();
			children = null;
		}
		owner2 = null;
		super.dispose();
	}
	public boolean isExpanded() {
		return expanded;
	}
	public void setExpanded(boolean expanded) {
		this.expanded = expanded;
	}
	/**
	 * Gives null until the children map has been created.
	 */
	@Override
	public String toString() {
		return children == null ? null : children.toString();
	}
}

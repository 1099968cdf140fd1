/*
 * Named, observable group that holds image providers keyed by string and belongs to a
 * PropertyOwner container, with an expanded flag whose default value is false.
 */
package cn.telnevia.model.class_;

import cn.telnevia.observable.ObservableElement;
import cn.telnevia.observable.ObservableMapApi;

public interface Branch extends ObservableElement  {

	boolean DEFAULT_EXPANDED = false;

	public String getName();

	public void setName(String name);

	public ObservableMapApi<String, ImageProvider> getChildren();

	public PropertyOwner getContainer();

	public boolean isExpanded();

	public void setExpanded(boolean expanded);

}

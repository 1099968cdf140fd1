/*
 * Exposes branches by name; ElementGroup keeps one as its container.
 */
package cn.telnevia.model.class_;

import cn.telnevia.observable.ObservableMapApi;

public interface PropertyOwner {
	public ObservableMapApi<String, Branch> getProperties();
}

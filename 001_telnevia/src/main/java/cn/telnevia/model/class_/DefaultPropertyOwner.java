/*
 * Creates its observable map of branches on the first getProperties call and returns that same map
 * on every later call.
 */
package cn.telnevia.model.class_;

import cn.telnevia.observable.ObservableHashMap;
import cn.telnevia.observable.ObservableMapApi;

public class DefaultPropertyOwner implements PropertyOwner {
	private ObservableMapApi<String, Branch> properties = null;

	public ObservableMapApi<String, Branch> getProperties() {
		if (properties == null) {
			properties = new ObservableHashMap<String,Branch>();
		}
		return properties;
	}


}

/*
 * Base property change listener that holds a key, which subclasses read through getKey.
 */
package cn.telnevia.Object.page;

import java.beans.PropertyChangeListener;

public abstract class KeyedPropertyListener implements PropertyChangeListener {
    
	public String key;

	public KeyedPropertyListener(String key) {
		this.key = key;
	}

	public String getKey() {
		return key;
	}
}

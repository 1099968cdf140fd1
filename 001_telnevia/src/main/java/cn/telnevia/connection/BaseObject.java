/*
 * Holds a name, a parent reference and a lazily built property notifier, and clears all three on
 * dispose before the superclass cleanup runs.
 */
package cn.telnevia.connection;

import cn.telnevia.mindmap.connection.ConnectionUtils;
import cn.telnevia.new_.context.PropertyNotifier;
import cn.telnevia.observable.ObservableElement;

public class BaseObject extends Notifier implements ObservableElement {
	private String name;
	private ObservableElement parent;
	private PropertyNotifier adapter;

	@Override
	public String getLabel() {
		// With no name set, a generated key is stored here, so later reads return that same label
		// until dispose clears it.
		if(name == null) {
			setName2(ConnectionUtils.uniqueKey(this, null));
		}
		return this.name;
	}
	
	@Override
	public ObservableElement copy() {
		return parent;
	}
	
	@Override
	public Object getAdapter(Class cls) {
		// Only the notifier type is answered; any other class yields null.
		if(cls == PropertyNotifier.class) {
			return getNotifier();
		}
		return null;
	}
	
	@Override
	public void dispose() {
		this.name = null;
		this.parent = null;
		this.adapter = null;
		super.dispose();
	}
	
	public PropertyNotifier getNotifier() {
		if(adapter == null) {
			adapter = new PropertyNotifier(this);
		}
		return adapter;
	}

	public void setName2(String o) {
		this.name = o;
	}

	public void copyFrom(ObservableElement o) {
		this.parent = o;
	}
}

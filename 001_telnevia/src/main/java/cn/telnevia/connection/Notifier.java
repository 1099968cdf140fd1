/*
 * Keeps a lazily created listener list; dispose marks the notifier as disposed and passes each
 * listener one ValueHolder.
 */
package cn.telnevia.connection;

import cn.telnevia.mindmap.ChangeNotifier;
import cn.telnevia.mindmap.ValueHolder;
import cn.telnevia.mindmap.ValueListener;

import java.util.ArrayList;
import java.util.List;

public class Notifier implements ChangeNotifier {

	private boolean disposed = false;

	private List<ValueListener> listeners = null;

	private Object owner = null;

	public Notifier() {
	}

	public Notifier(Object owner) {
		this.owner = owner;
	}

	public void dispose() {
		disposed = true;
		notifyListeners();
	}

	// Reports the owner, or this notifier when no owner was given.
	protected void notifyListeners() {
		if (listeners != null) {
			ValueHolder h = new ValueHolder(owner == null ? this : owner);
			for (ValueListener n : listeners)
				n.valueChanged(h);
		}
	}

	/**
	 * True only after dispose has run.
	 */
	public boolean isModified() {
		return disposed;
	}

	public void addListener(ValueListener n) {
		if (listeners == null) {
			listeners = new ArrayList<ValueListener>();
		}
		// The same listener can be added twice and is then called twice; removeListener drops one
		// occurrence per call.
		listeners.add(n);
	}

	public void removeListener(ValueListener n) {
		if (listeners != null) {
			listeners.remove(n);
		}
	}
}

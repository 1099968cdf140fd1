/*
 * Keeps a list of selection listeners and forwards each selection change to them in the order they
 * were added.
 */
package cn.telnevia.editor.event;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.viewers.ISelection;
import org.eclipse.ui.ISelectionListener;
import org.eclipse.ui.IWorkbenchPart;

public class SelectionNotifier {
	
	private List<ISelectionListener> listeners;

	public SelectionNotifier() {
		listeners = new ArrayList<ISelectionListener>();
	}

	public void addListener(ISelectionListener listener) {
		// Null is ignored, but duplicates are not checked, so a listener added twice is notified
		// twice.
		if (listener == null) {
			return;
		}

		listeners.add(listener);
	}

	public void removeListener(ISelectionListener listener) {
		// ArrayList.remove drops only the first matching entry, so one call undoes one add.
		listeners.remove(listener);
	}

	/**
	 * Listeners must not add or remove listeners during this loop, because changing the ArrayList
	 * while iterating it throws ConcurrentModificationException.
	 */
	public void fireSelectionChanged(IWorkbenchPart part, ISelection selection) {
		for (ISelectionListener listener : listeners) {
			listener.selectionChanged(part, selection);
		}
	}
}

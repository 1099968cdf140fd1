package cn.telnevia.new_.context;

import cn.telnevia.new_.editpart.EditPartSelection;
import cn.telnevia.new_.editpart.EditPartView;
import cn.telnevia.new_.editpart.ModelNode;
import cn.telnevia.new_.editpart.EditPartUtils;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.viewers.IFilter;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.swt.widgets.Display;

/**
 * The selection is computed lazily and cached. The listener list is created on first use.
 */
public abstract class SelectionProviderBase extends AbstractPart {

	private ISelection selection;
	private List<ISelectionChangedListener> selectionListeners;

	public void addSelectionChangedListener(final ISelectionChangedListener listener) {
		getListeners().add(listener);
	}

	/**
	 * Returns the current selection object.
	 * 
	 * @return The current ISelection state.
	 */
	public ISelection getSelection() {
		// Computed once, then reused until setSelection or dispose replaces it.
		if (selection == null) {
			selection = computeSelection(null);
		}
		return selection;
	}

	protected ISelection computeSelection(IFilter filter) {
		// Requires an editor model. A root that is not an EditPartView yields the empty selection.
		ModelNode rootPart = getEditorModel().getRootPart();
		if (rootPart instanceof EditPartView) {
			return EditPartUtils.selectionOf((EditPartView) rootPart, filter);
		}
		return EditPartSelection.EMPTY;
	}

	/**
	 * Removes the given selection listener.
	 * 
	 * @param listener The ISelectionChangedListener to remove.
	 */
	public void removeSelectionChangedListener(final ISelectionChangedListener listener) {
		getListeners().remove(listener);
	}

	/**
	 * Sets the current selection to the provided instance.
	 * 
	 * @param selection The ISelection instance to set.
	 */
	public void setSelection(final ISelection selection) {
		// The field is stored before firing. Listeners get getSelection(), so setSelection(null)
		// fires a freshly computed selection.
		this.selection = selection;
		EditPartUtils.markRedoForSelection(selection);
		fireSelectionChanged(getSelection());
	}

	protected List<ISelectionChangedListener> getListeners() {
		if (selectionListeners == null) {
			selectionListeners = new ArrayList<ISelectionChangedListener>();
		}
		return selectionListeners;
	}

	@Override
	public void refresh(final boolean async) {
		if (async) {
			// Display.getCurrent() is null off the UI thread, so an asynchronous refresh must be
			// requested from the display thread.
			Display.getCurrent().asyncExec(new Runnable() {

				@Override
				public void run() {
					if (getEditorModel() != null) { // not disposed in the meantime (an undone or closed map)
						refreshSelection();
					}
				}

			});
		} else {
			refreshSelection();
		}
	}

	/**
	 * Refreshes the current selection state.
	 */
	protected void refreshSelection() {
		setSelection(computeSelection(null));
	}

	/**
	 * Updates all listeners with the provided selection.
	 * 
	 * @param selection The ISelection changed selection.
	 */
	protected void fireSelectionChanged(final ISelection selection) {
		final SelectionChangedEvent event = new SelectionChangedEvent(this, selection);
		// Listeners must not add or remove listeners while being notified, or the iteration throws
		// ConcurrentModificationException.
		for (ISelectionChangedListener listener : getListeners()) {
			listener.selectionChanged(event);
		}
	}

	public int getSelectedIndex() {
		return indexOfSelection(getSelection());
	}

	public int indexOfSelection(ISelection selection) {
		return EditPartUtils.selectionKind(selection);
	}

	@Override
	public void dispose() {
		// Only the cached selection is cleared. Listeners stay registered.
		this.selection = null;
		super.dispose();
	}

}

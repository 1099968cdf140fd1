/*
 * Base for selection providers that turn an input object into an array of elements and hand that
 * array to subclasses. Each change of label provider, content provider or input runs refresh.
 * Refresh computes the elements, lets an optional SortHandler site see them, then calls the
 * refreshItems and elementsChanged hooks in that order. Subclasses supply the control and the
 * current selection, and call fireSelectionChanged to notify the registered listeners.
 */
package cn.telnevia.new_.colorpicker;

import cn.telnevia.new_.context.SortHandler;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.eclipse.jface.viewers.ArrayContentProvider;
import org.eclipse.jface.viewers.ILabelProvider;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.ISelectionProvider;
import org.eclipse.jface.viewers.IStructuredContentProvider;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.swt.widgets.Control;

public abstract class AbstractSelector implements ISelectionProvider, LabelContext {

	private static final Object[] NO_ELEMENTS = new Object[0];

	private ILabelProvider labelProvider = null;
	private IStructuredContentProvider contentProvider = null;
	private Object input = null;
	private SortHandler site = null;
	private List<ISelectionChangedListener> selectionListeners = new ArrayList<ISelectionChangedListener>();

	public abstract Control getControl();

	public ILabelProvider getLabelProvider() {
		return labelProvider;
	}

	public void setLabelProvider(ILabelProvider labelProvider) {
		this.labelProvider = labelProvider;
		refresh(input);
	}

	public IStructuredContentProvider getContentProvider() {
		return contentProvider;
	}

	public void setContentProvider(IStructuredContentProvider contentProvider) {
		// The old provider is told its input is gone before it is replaced, and the new one then
		// receives the current input; both calls pass a null viewer.
		if (this.contentProvider != null)
			this.contentProvider.inputChanged(null, input, null);
		this.contentProvider = contentProvider;
		if (contentProvider != null)
			contentProvider.inputChanged(null, null, input);
		refresh(input);
	}

	public SortHandler getSite() {
		return site;
	}

	public void setSite(SortHandler site) {
		this.site = site;
	}

	public Object getInput() {
		return input;
	}

	public void setInput(Object input) {
		Object oldInput = this.input;
		this.input = input;
		if (contentProvider != null)
			contentProvider.inputChanged(null, oldInput, input);
		refresh(input);
	}

	public void setItems(List<?> items) {
		// Refresh runs twice here: once inside setContentProvider with the old input, then again
		// in setInput with the new list.
		setContentProvider(ArrayContentProvider.getInstance());
		setInput(items);
	}

	public void refresh() {
		refresh(input);
	}

	public void refresh(Object input) {
		// The element source is picked in order: a null input gives no elements; a content
		// provider's getElements wins next; otherwise a Collection is copied to an array and any
		// other object yields nothing. For example, with no provider, a list of three strings
		// gives three elements, while a single String gives none.
		Object[] elements = input == null ? NO_ELEMENTS : contentProvider != null ? contentProvider.getElements(input)
				: input instanceof Collection ? ((Collection<?>) input).toArray() : NO_ELEMENTS;
		// The site gets the very array that is passed next to refreshItems and elementsChanged, so
		// any change it makes in place is what the subclass sees.
		if (getSite() != null)
			getSite().handle(this, elements);
		refreshItems(elements);
		elementsChanged(elements);
	}

	protected void refreshItems(Object[] elements) {
	}

	protected void elementsChanged(Object[] elements) {
	}

	public void addSelectionChangedListener(ISelectionChangedListener listener) {
		selectionListeners.add(listener);
	}

	public void removeSelectionChangedListener(ISelectionChangedListener listener) {
		selectionListeners.remove(listener);
	}

	protected void fireSelectionChanged() {
		SelectionChangedEvent event = new SelectionChangedEvent(this, getSelection());
		// Iterating over a copy lets a listener add or remove listeners while it is being
		// notified, without a ConcurrentModificationException.
		for (ISelectionChangedListener listener : new ArrayList<ISelectionChangedListener>(selectionListeners)) {
			listener.selectionChanged(event);
		}
	}

	public abstract ISelection getSelection();

	/**
	 * Disposes both providers and drops the listeners; input and site are left as they are.
	 */
	public void dispose() {
		if (contentProvider != null)
			contentProvider.dispose();
		if (labelProvider != null)
			labelProvider.dispose();
		selectionListeners.clear();
	}
}

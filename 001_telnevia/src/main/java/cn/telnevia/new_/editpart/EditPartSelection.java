/*
 * Wraps a list of selected items as a JFace structured selection. Every query goes straight to the
 * list it was given, which is stored by reference, so later changes to that list show through the
 * selection.
 */
package cn.telnevia.new_.editpart;

import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import org.eclipse.jface.viewers.IStructuredSelection;

public class EditPartSelection implements IStructuredSelection {
	/**
	 * A shared empty instance backed by the immutable empty list.
	 */
	public static final EditPartSelection EMPTY = new EditPartSelection(Collections.EMPTY_LIST);
	private List items;

	public EditPartSelection(List items) {
		this.items = items;
	}

	public boolean isEmpty() {
		return items.isEmpty();
	}

	public Object getFirstElement() {
		if (items.isEmpty()) {
			return null;
		}
		return items.get(0);
	}

	public Iterator<Object> iterator() {
		return items.iterator();
	}

	public int size() {
		return items.size();
	}

	public Object[] toArray() {
		return items.toArray();
	}

	/**
	 * Returns the backing list itself, not a copy.
	 */
	public List<Object> toList() {
		return items;
	}

	/**
	 * Two selections are equal when their lists hold equal elements in the same order.
	 */
	@Override
	public boolean equals(Object o) {
		if (o == this) {
			return true;
		}
		if (!(o instanceof EditPartSelection)) {
			return false;
		}
		EditPartSelection other = (EditPartSelection) o;
		return items.equals(other.items);
	}

	@Override
	public String toString() {
		if (isEmpty()) {
			return "<empty selection>";
		}
		// Each item is followed by a comma and a space, so items a and b print as [a, b, ].
		StringBuffer sb = new StringBuffer();
		sb.append("[");
		for (Object o : items) {
			sb.append(o.toString());
			sb.append(", ");
		}
		sb.append("]");
		return sb.toString();
	}
}

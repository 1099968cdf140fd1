package cn.telnevia.observable;

import cn.telnevia.mindmap.ChangeNotifier;

import java.util.List;

/**
 * A list contains elements that are capable of notifying registered listeners if its state
 * changes.
 */
public interface ObservableListApi<E extends ObservableElement> extends List<E>, ChangeNotifier
{
	public void addListener(ChangeListener<E> listener);

	public void removeListener(ChangeListener<E> listener);

	public List<ChangeListener<E>> getListeners();

	/**
	 * first() and last() return null when the list is empty.
	 */
	public E first();

	public E last();

	/** Move the element to the specified index.  */
	public boolean moveElement(E elem, int targetIndex);

}

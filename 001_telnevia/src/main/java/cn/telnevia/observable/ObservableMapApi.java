package cn.telnevia.observable;

import cn.telnevia.mindmap.ChangeNotifier;

import java.util.Collection;
import java.util.List;
import java.util.Map;

/**
 * A map that notifies registered listeners if a change occurs.
 */
public interface ObservableMapApi<K, E extends ObservableElement> extends Map<K, E>, ChangeNotifier
{
	/**
	 * Listeners are notified when values are put, removed or moved.
	 */
	public void addListener(ChangeListener<E> listener);

	public void removeListener(ChangeListener<E> listener);

	/**
	 * Returns the live listener list, which is created on the first call.
	 */
	public List<ChangeListener<E>> getListeners();

	/** Returns all the keys in this map, in the order of their values. */
	public Collection<K> keys();

	/** Return the key in this map associated with this value. */
	public K keyOf(E e);

	/** Move the element to the specified index. */
	public boolean moveElement(E elem, int index);

}

/*
 * Implements a map as two parallel lists, keyList and the inherited items, where the key at each
 * index belongs to the value at the same index; lookups are linear scans by equals, and iteration
 * follows insertion order. put, remove and moveElement send keyed or move events through the
 * inherited listener calls, and a before listener can cancel them. Every method that changes the
 * lists must keep both at the same length and order.
 */
package cn.telnevia.observable;

import java.util.AbstractSet;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * An observable map. Keeps its keys and its values in two parallel lists.
 */
public class ObservableHashMap<K, E extends ObservableElement> extends ObservableCollection<E> implements ObservableMapApi<K, E>
{
	private List<K> keyList = new ArrayList<K>();
	
	public int size()
	{
		return keyList.size();
	}

	public boolean isEmpty()
	{
		return keyList.isEmpty();
	}

	public boolean containsKey(Object key)
	{
		return keyList.contains(key);
	}

	public boolean containsValue(Object value)
	{
		return items.contains(value);
	}

	/**
	 * Scans keyList twice, once for contains and once for indexOf; a missing key gives null.
	 */
	public E get(Object key)
	{
		if(keyList.contains(key))
			return items.get(keyList.indexOf(key));
		return null;
	}

	public E put(K key, E value)
	{
		ChangeEvent<E> event = new KeyedChangeEvent<E>(key, value);
		fireBeforeAdd(event);
		if(event.allowed)
		{
			// An existing key keeps its position and only its value is replaced; a new key is
			// appended to both lists together.
			int index = keyList.indexOf(key);
			if(index >= 0)
			{
				E old = items.set(index, value);
				fireAfterAdd(event);
				return old;
			}
			keyList.add(key);
			items.add(value);
			fireAfterAdd(event);
			return value;
		}
		return null;
	}

	public E remove(Object key)
	{
		E value = get(key);
		if(value != null)
		{
			ChangeEvent<E> event = new KeyedChangeEvent<E>(key, value);
			fireBeforeRemove(event);
			if(event.allowed)
			{
				int index = keyList.indexOf(key);
				// Both lists drop the same index, so the key and its value leave together.
				keyList.remove(index);
				items.remove(index);
				fireAfterRemove(event);
				return value;
			}
		}
		return null;
	}

	public void putAll(Map<? extends K, ? extends E> m)
	{
		for(K key: m.keySet())
		{
			// Each entry goes through put, so listeners see every pair one at a time and can veto
			// each one.
			put(key, m.get(key));
		}
	}

	public void clear()
	{
		keyList.clear();
		items.clear();
	}

	/**
	 * The view wraps keyList itself, so it reflects later changes to the map.
	 */
	@SuppressWarnings("unchecked")
	public Set<K> keySet()
	{
		return Collections.unmodifiableSet(new KeySetView(keyList));
	}

	public Collection<E> values()
	{
		// Returns the backing items list itself, not a copy.
		return items;
	}

	public Set<Map.Entry<K, E>> entrySet()
	{
		// Builds a fresh list of entries on each call, so the returned set does not follow later
		// changes to the map, and setValue on an entry does not write back into it.
		List<Map.Entry<?, ?>> list = new ArrayList<Map.Entry<?, ?>>();
		for(Object key : keyList)
			list.add(new SimpleEntry<Object, E>(key, get(key)));
		@SuppressWarnings("unchecked")
		Set<Map.Entry<K, E>> set = Collections.unmodifiableSet(new KeySetView(list));
		return set;
	}

	public Collection<K> keys()
	{
		return keyList;
	}
	
	public K keyOf(E e)
	{
		return keyList.get(items.indexOf(e));
	}
	
	public boolean moveElement(E elem, int index)
	{
		int fromIndex = items.indexOf(elem);
		if(fromIndex < 0 || index < 0 || index >= items.size()) return false;
		
		MoveEvent<E> event = new MoveEvent<E>(elem, fromIndex, index);
		fireBeforeMove(event);
		if(event.allowed)
		{
			items.remove(fromIndex);
			items.add(index, elem);
			// The key moves by the same remove and insert as its value, which keeps both lists
			// aligned; for example, keys [x, y, z] with the element at 0 moved to 2 become [y, z,
			// x].
			keyList.add(index, keyList.remove(fromIndex));
			fireAfterMove(event);
			return true;
		}
		return false;
	}
	
	@Override
	public void dispose()
	{
		keyList.clear();
		keyList = null;
		super.dispose();
	}
	
	@Override
	public String toString()
	{
		StringBuffer sb = new StringBuffer();
		sb.append("[");
		for(Object key : keyList)
		{
			sb.append(key + "=" + get(key));
			sb.append(", ");
		}
		sb.append("]");
		return sb.toString();
	}

	static class SimpleEntry<K, V> implements Map.Entry<K, V>
	{
	    final K key;
	    V value;

	    SimpleEntry(K key, V value)
		{
			this.value = value;
			this.key = key;
		}

		public final K getKey()
		{ return key; }

		public final V getValue()
		{ return value; }

		public final V setValue(V value)
		{
			Object oldValue = this.value;
			this.value = value;
			return (V)oldValue;
		}

		/**
		 * Follows the Map.Entry contract for equals and hashCode, so these entries compare equal
		 * to other Map.Entry implementations that hold the same key and value.
		 */
		@Override
        public final boolean equals(Object o)
		{
			if (!(o instanceof Map.Entry))
				return false;
			Map.Entry<?,?> e = (Map.Entry<?,?>)o;
			return ((key   == null ? e.getKey()   == null : key.equals(e.getKey())) &&
			    (value == null ? e.getValue() == null : value.equals(e.getValue())));
		}

		@Override
        public final int hashCode()
		{
			return ((key   == null ? 0 : key.hashCode()) ^
			    (value == null ? 0 : value.hashCode()));
		}

		@Override
		public final String toString()
		{
			return getKey() + "=" + getValue();
		}
	}

	/** Read-only set view over a collection. */
	private static class KeySetView<E> extends AbstractSet<E> implements Set<E>
	{
		private Collection<E> delegate;

		public KeySetView(Collection<E> delegate)
		{
			this.delegate = delegate;
		}

		@Override
		public int size()
		{ return delegate.size(); }

		@Override
		public boolean contains(Object k)
		{ return delegate.contains(k); }

		@Override
		public boolean containsAll(Collection<?> c)
		{ return delegate.containsAll(c); }

		@Override
		public boolean equals(Object o)
		{ return delegate.equals(o); }

		@Override
		public int hashCode()
		{ return delegate.hashCode(); }

		@Override
		public boolean isEmpty()
		{ return delegate.isEmpty(); }

		@Override
		public Iterator<E> iterator()
		{ return delegate.iterator(); }
		
		@Override
		public Object[] toArray()
		{ return delegate.toArray(); }
		
		@Override
		public <T> T[] toArray(T[] array)
		{ return delegate.toArray(array); }
		
		@Override
		public String toString()
		{ return delegate.toString(); }
	}

}

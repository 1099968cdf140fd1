/*
 * Presents the inherited items list as a java.util.List and passes most calls straight through to
 * it; only add(E), remove(Object) and moveElement run the before and after listener calls of
 * ObservableCollection around the change. In each of these three, a before listener that sets
 * allowed to false leaves the list unchanged, and the method returns false.
 */
package cn.telnevia.observable;

import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;

/**
 * An observable list.
 * Delegates to ArrayList.
 */
public class ObservableArrayList<E extends ObservableElement> extends ObservableCollection<E> implements ObservableListApi<E>
{
	private static final long serialVersionUID = 6965071176376601213L;

	public int size()
	{ return items.size(); }

	public boolean isEmpty()
	{ return items.isEmpty(); }

	public boolean contains(Object o)
	{ return items.contains(o); }

	public Iterator<E> iterator()
	{ return items.iterator(); }

	public Object[] toArray()
	{ return items.toArray(); }

	public <T> T[] toArray(T[] a)
	{ return items.toArray(a); }

	public boolean containsAll(Collection<?> c)
	{
		return items.containsAll(c);
	}

	public boolean addAll(Collection<? extends E> c)
	{ return items.addAll(c); }
	
	public boolean addAll(int index, Collection<? extends E> c)
	{ return items.addAll(index, c); }
	
	public boolean removeAll(Collection<?> c)
	{ return items.removeAll(c); }
		
	public boolean retainAll(Collection<?> c)
	{ return items.retainAll(c); }

	public void clear()
	{ items.clear(); }

	public E get(int index)
	{ return items.get(index); }

	public E set(int index, E element)
	{ return items.set(index, element); }

	public void add(int index, E element)
	{ items.add(index, element); }

	public E remove(int index)
	{ return items.remove(index); }

	public int indexOf(Object o)
	{ return items.indexOf(o); }

	public int lastIndexOf(Object o)
	{ return items.lastIndexOf(o); }

	public ListIterator<E> listIterator()
	{ return items.listIterator(); }

	public ListIterator<E> listIterator(int index)
	{ return items.listIterator(index); }

	public List<E> subList(int fromIndex, int toIndex)
	{ return items.subList(fromIndex, toIndex); }

	public boolean add(E element)
	{
		ChangeEvent<E> event = new ChangeEvent<E>(element);
		fireBeforeAdd(event);
		if(event.allowed)
		{
			boolean r = items.add(element);
			fireAfterAdd(event);
			return r;
		}
		return false;
	}

	public boolean moveElement(E elem, int index)
	{
		int fromIndex = items.indexOf(elem);
		// An element not in the list, or an index outside 0..size-1, returns false without firing
		// any event.
		if(fromIndex < 0 || index < 0 || index >= items.size()) return false;
		
		MoveEvent<E> event = new MoveEvent<E>(elem, fromIndex, index);
		fireBeforeMove(event);
		if(event.allowed)
		{
			// Removing and then reinserting at index gives the element that position in the final
			// list: for [a, b, c], moving a to 2 removes it to get [b, c], then inserts at 2 to
			// get [b, c, a]. The range check uses the size before the removal, so index size-1
			// always means last.
			items.remove(fromIndex);
			items.add(index, elem);
			fireAfterMove(event);
			return true;
		}
		return false;
	}
	
	public boolean remove(Object o)
	{
		int index = items.indexOf(o);
		if(index >= 0)
		{
			// The event carries the stored element, not the argument o, which only has to be equal
			// to it.
			E elem = items.get(index);
			ChangeEvent<E> event = new ChangeEvent<E>(elem);
			fireBeforeRemove(event);
			if(event.allowed)
			{
				boolean r = items.remove(elem); 
				fireAfterRemove(event);
				return r;
			}
		}
		return false;
	}
	
	@Override
	public String toString()
	{
		return items.toString();
	}

}

/*
 * Holds the element list that the list and map subclasses share and the registered change
 * listeners, and gives the subclasses protected fire methods that pass one event object to every
 * listener in registration order. A subclass builds the event, calls the before method, checks
 * allowed, changes items, and then calls the after method.
 */
package cn.telnevia.observable;

import cn.telnevia.connection.Notifier;

import java.util.ArrayList;
import java.util.List;

/**
 * Base of the observable collections: holds the elements and the registered
 * listeners and notifies them before and after each change.
 */
public class ObservableCollection<E extends ObservableElement> extends Notifier
{
	/**
	 * Created on the first getListeners call; while it is null, the fire methods do nothing.
	 */
	private List<ChangeListener<E>> listeners2 = null;
	protected List<E> items = new ArrayList<E>();

	public void addListener(ChangeListener<E> listener)
	{
		getListeners().add(listener);
	}

	public void removeListener(ChangeListener<E> listener)
	{
		getListeners().remove(listener);
	}
	
	public List<ChangeListener<E>> getListeners()
	{
		if(listeners2 == null)
			listeners2 = new ArrayList<ChangeListener<E>>();
		return listeners2;
	}

	protected void fireBeforeAdd(ChangeEvent<E> event)
	{
		// Every listener is called even after one has cleared allowed, so a later listener can set
		// it back to true; the last value written decides.
		if(listeners2 != null)
		{
			for(ChangeListener<E> listener : listeners2)
				listener.beforeAdd(event);
		}
	}

	protected void fireBeforeRemove(ChangeEvent<E> event)
	{
		if(listeners2 != null)
		{
			for(ChangeListener<E> listener : listeners2)
				listener.beforeRemove(event);
		}
	}

	protected void fireAfterAdd(ChangeEvent<E> event)
	{
		if(listeners2 != null)
		{
			for(ChangeListener<E> listener : listeners2)
				listener.afterAdd(event);
		}
	}

	protected void fireAfterRemove(ChangeEvent<E> event)
	{
		if(listeners2 != null)
		{
			for(ChangeListener<E> listener : listeners2)
				listener.afterRemove(event);
		}
	}

	protected void fireBeforeMove(ChangeEvent<E> event)
	{
		if(listeners2 != null)
		{
			for(ChangeListener<E> listener : listeners2)
				listener.beforeMove(event);
		}
	}

	protected void fireAfterMove(ChangeEvent<E> event)
	{
		if(listeners2 != null)
		{
			for(ChangeListener<E> listener : listeners2)
				listener.afterMove(event);
		}
	}
	
	public E first()
	{
		if(items.isEmpty())
			return null;
		return items.get(0);
	}

	public E last()
	{
		if(items.isEmpty())
			return null;
		return items.get(items.size()-1);
	}
	
	@Override
	public void dispose()
	{
		if(listeners2 != null)
		{
			listeners2.clear();
			listeners2 = null;
		}
		// After dispose, items is null, so the collection must not be used again.
		items.clear();
		items = null;
		super.dispose();
	}

}

/*
 * Defines the calls an observable collection makes around each add, remove and move: the before
 * calls come first and can cancel the change by setting allowed to false, and the after calls
 * follow the completed change.
 */
package cn.telnevia.observable;

/** A model element change listener. */
public interface ChangeListener<E extends ObservableElement>
{
	public void beforeAdd(ChangeEvent<E> event);
	
	public void beforeRemove(ChangeEvent<E> event);

	public void afterAdd(ChangeEvent<E> event);
	
	public void afterRemove(ChangeEvent<E> event);

	/**
	 * The move events passed here are MoveEvent instances that carry fromIndex and toIndex, though
	 * the parameter is typed as ChangeEvent.
	 */
	public void beforeMove(ChangeEvent<E> event);
	
	public void afterMove(ChangeEvent<E> event);

	/** No-op implementation of ChangeListener. */
	static class NoOpChangeListener<E extends ObservableElement> implements ChangeListener<E>
	{
		public void afterAdd(ChangeEvent<E> event)
		{}
		
		public void beforeAdd(ChangeEvent<E> event)
		{}

		public void afterRemove(ChangeEvent<E> event)
		{}
		
		public void beforeRemove(ChangeEvent<E> event)
		{}
		
		public void afterMove(ChangeEvent<E> event)
		{}
		
		public void beforeMove(ChangeEvent<E> event)
		{}
	}

}

package cn.telnevia.observable;

/**
 * An event that represents the intent to change an element of the model.
 */
public class ChangeEvent<E extends ObservableElement>
{
	/** The element the event relates to */
	public E element;
	/** This value is true if the requested change is to be allowed. Set to false to cancel the operation. */
	public boolean allowed = true;
	
	/**
	 * Listeners share one event, so the last value any listener writes to allowed decides.
	 */
	public ChangeEvent(E element)
	{ this.element = element; }

}

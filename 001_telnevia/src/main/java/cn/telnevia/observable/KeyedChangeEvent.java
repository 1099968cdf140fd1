package cn.telnevia.observable;

/**
 * An event that represents the intent to change a keyed element in the model.
 */
public class KeyedChangeEvent<E extends ObservableElement> extends ChangeEvent<E>
{
	/**
	 * The map key being put or removed; may be null.
	 */
	public Object key;
	
	public KeyedChangeEvent(Object key, E element)
	{
		super(element);
		this.key = key;
	}

}

package cn.telnevia.observable;

/**
 * An event that represents the intent to move an element in the model.
 */
public class MoveEvent<E extends ObservableElement> extends ChangeEvent<E>
{
	/**
	 * fromIndex is the position before the move; toIndex is the element's final position after it.
	 */
	public int fromIndex, toIndex;
	
	public MoveEvent(E element, int fromIndex, int toIndex)
	{
		super(element);
		this.fromIndex = fromIndex;
		this.toIndex = toIndex;
	}

}

package cn.telnevia.observable;

import cn.telnevia.new_.context.PropertyNotifier;
import cn.telnevia.mindmap.ChangeNotifier;

import org.eclipse.core.runtime.IAdaptable;

/**
 * An element that is capable of notifying registered listeners if its state
 * changes.
 */
public interface ObservableElement extends ChangeNotifier, IAdaptable
{
	/** The human readable name of the element. */
	public String getLabel();
	
	/** Returns the type of this model element. */
	public PropertyNotifier getNotifier();
	
	/** Returns a copy of this object. */
	public ObservableElement copy();
	
	/** Copy the properties from the specified object over this object. */
	public void copyFrom(ObservableElement from);
}

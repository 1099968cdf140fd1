package cn.telnevia.app;

import org.eclipse.swt.widgets.Listener;

/**
 * A text value to which listeners can be added.
 */
public interface ListenableValue {
	
	/**
	 * Sets the text value of this listenable value.
	 * @param value
	 */
	public abstract void setText(String value);
	
	/**
	 * @return Returns the text value of this listenable value.
	 */
	public abstract String getText();
	
	/**
	 * Add a listener to this listenable value.
	 * @param listener The listener object to add.
	 */
	public abstract void addListener(Listener listener);
}

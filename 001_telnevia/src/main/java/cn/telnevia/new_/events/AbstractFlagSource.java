/*
 * Holds a lazily created listener list and turns each reported flag change into one
 * FlagChangedEvent shared by every listener, in registration order; the subclasses here call
 * fireChanged only after a stored value actually changes.
 */
package cn.telnevia.new_.events;

import cn.telnevia.connection.Notifier;

import java.util.ArrayList;
import java.util.List;

public abstract class AbstractFlagSource extends Notifier implements FlagSource
{
	private List<FlagListener> flagListeners=null;
	protected void fireChanged(int flag,boolean value)
	{
		if(flagListeners!=null)
		{
			FlagChangedEvent event=new FlagChangedEvent(this,flag,value);
			for(FlagListener listener:flagListeners)
				listener.flagChanged(event);
		}
	}
	public void addListener(FlagListener listener)
	{
		if(flagListeners==null)
			flagListeners=new ArrayList<FlagListener>();
		flagListeners.add(listener);
	}
	public void removeListener(FlagListener listener)
	{
		if(flagListeners!=null)
			flagListeners.remove(listener);
	}
	@Override
	public void dispose()
	{
		if(flagListeners!=null)
		{
			flagListeners.clear();
			// After disposal a later addListener creates a fresh list.
			flagListeners=null;
		}
		super.dispose();
	}
}

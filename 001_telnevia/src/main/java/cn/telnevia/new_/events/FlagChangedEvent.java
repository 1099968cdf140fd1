/*
 * Event carrying its source, the flag that changed and the flag's new value, handed to
 * FlagListener.flagChanged.
 */
package cn.telnevia.new_.events;

import java.util.EventObject;

public class FlagChangedEvent extends EventObject
{
	private static final long serialVersionUID = -5453115942237599642L;
	
	public int flag;
	public boolean value;
	public FlagChangedEvent(Object source,int flag,boolean value)
	{
		super(source);
		this.flag=flag;
		this.value=value;
	}
}

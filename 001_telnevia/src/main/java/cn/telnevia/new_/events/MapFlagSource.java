/*
 * Keeps one mutable Flag entry per int key in a hash map, so any int can serve as a flag. getFlag
 * reads an absent key as false and records it, while getFlagOr returns the caller's default
 * without adding an entry.
 */
package cn.telnevia.new_.events;

import java.util.HashMap;
import java.util.Map;

public class MapFlagSource extends AbstractFlagSource
{
	private Map<Integer,Flag> flags=null;
	public MapFlagSource()
	{
		flags=new HashMap<Integer,Flag>();
	}
	public void setFlag(int flag,boolean flagValue)
	{
		Flag entry=flags.get(flag);
		if(entry!=null)
		{
			if(entry.value!=flagValue)
			{
				entry.value=flagValue;
				fireChanged(flag,flagValue);
			}
		}else
		{
			// A first set to false fires nothing, because an absent flag already reads as false.
			flags.put(flag,new Flag(flagValue));
			if(flagValue)
				fireChanged(flag,flagValue);
		}
	}
	public boolean getFlagOr(int flag,boolean defaultValue)
	{
		Flag entry=flags.get(flag);
		if(entry!=null)
			return entry.value;
		return defaultValue;
	}
	public boolean getFlag(int flag)
	{
		Flag entry=flags.get(flag);
		if(entry!=null)
			return entry.value;
		// an unknown flag is registered as cleared
		flags.put(flag,new Flag(false));
		return false;
	}
	private class Flag
	{
		public boolean value=false;
		public Flag(boolean value)
		{
			this.value=value;
		}
		public void toggle()
		{
			value=!value;
		}
	}
}

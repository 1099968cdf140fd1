/*
 * Packs flags into one int, treating each flag argument as a bit mask; setFlag fires an event only
 * when getFlag's answer for that mask changes.
 */
package cn.telnevia.new_.events;

public class BitFlagSource extends AbstractFlagSource
{
	private int bits=0;
	public final void setFlag(int flag,boolean flagValue)
	{
		if(getFlag(flag)!=flagValue)
		{
			if(flagValue)
				bits|=flag;
			else
				bits&=~flag;
			fireChanged(flag,flagValue);
		}
	}
	
	public final boolean getFlag(int flag)
	{
		return (bits&flag)!=0;
	}
}

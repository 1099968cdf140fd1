/*
 * Callback that receives a FlagChangedEvent each time a flag source reports a change.
 */
package cn.telnevia.new_.events;

public interface FlagListener
{
	void flagChanged(FlagChangedEvent event);
}

/*
 * Single callback through which the trackers deliver a new value, which may be null.
 */
package cn.telnevia.new_.workbench;

public interface ValueListener
{
	void onChanged(Object value);
}

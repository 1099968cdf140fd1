/*
 * Contract for objects that store int-keyed boolean flags and notify registered FlagListeners when
 * a flag changes.
 */
package cn.telnevia.new_.events;

import cn.telnevia.mindmap.ChangeNotifier;

public interface FlagSource extends ChangeNotifier
{
	void setFlag(int flag,boolean flagValue);
	boolean getFlag(int flag);
	void addListener(FlagListener listener);
	void removeListener(FlagListener listener);
}

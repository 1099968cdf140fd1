/*
 * Follows one HistoryTarget at a time and queues onChanged with the target when attaching, and
 * with the event source on matching history events.
 */
package cn.telnevia.new_.workbench;

import cn.telnevia.new_.undo.CommandEvent;
import cn.telnevia.new_.undo.HistoryListener;
import cn.telnevia.new_.undo.HistoryTarget;

public abstract class SourceBoundListener extends UiAsyncSupport implements HistoryListener
{
	private HistoryTarget target;
	public void historyChanged(CommandEvent event)
	{
		// only the event kinds in this mask trigger an update
		if((event.flags & 0x38)!=0)
			postToUi(event.getSource());
	}
	protected HistoryTarget getTarget()
	{
		return target;
	}
	/**
	 * Detaching to null reports null immediately instead of through the UI queue.
	 */
	public void setTarget(HistoryTarget newTarget)
	{
		if(target==newTarget)
			return;
		if(target!=null)
			target.removeListener(this);
		target=newTarget;
		if(newTarget!=null)
		{
			newTarget.addListener(this);
			postToUi(newTarget);
		}else
		{
			onChanged((Object)null);
		}
	}
}

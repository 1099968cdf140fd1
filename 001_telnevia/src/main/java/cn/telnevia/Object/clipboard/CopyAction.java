/*
 * Wraps a topic list in an undo command whose execute hands the list to the current model's
 * copyItems. It reports itself inactive and ignores enable and disable.
 */
package cn.telnevia.Object.clipboard;

import cn.telnevia.Object.command.TopicListCommand;
import cn.telnevia.app.AppConstants;
import cn.telnevia.mindmap.topic.TopicNodeBase;

import java.util.List;

public class CopyAction extends TopicListCommand
{
	public CopyAction(List<TopicNodeBase> topics)
	{
		super(Messages.CopyCommand_Copy, topics);
	}

	@Override
	public boolean isActive()
	{
		return false;
	}
	
	@Override
	public void disable()
	{
	}
	
	@Override
	public void enable()
	{
	}
	
	@Override
	public void execute()
	{
		AppConstants.getCurrentModel().copyItems(getElements());
	}
}

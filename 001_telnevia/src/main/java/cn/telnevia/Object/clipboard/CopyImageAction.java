/*
 * Wraps one image item and its topic in a command whose execute passes the anchor image to the
 * current model's setCommand. Like the text copy, it reports inactive and ignores enable and
 * disable.
 */
package cn.telnevia.Object.clipboard;

import cn.telnevia.Object.command.AttachCommand;
import cn.telnevia.app.AppConstants;
import cn.telnevia.mindmap.topic.TopicNodeBase;
import cn.telnevia.model.class_.DiagramItem;

/**
 * 复制图片命令
 */
public class CopyImageAction extends AttachCommand
{
	public CopyImageAction(DiagramItem horizontalSlice, TopicNodeBase topic)
	{
		super(Messages.CopyImageCommand_Copy, horizontalSlice, topic);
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
		AppConstants.getCurrentModel().setCommand(getAnchor());
	}
}

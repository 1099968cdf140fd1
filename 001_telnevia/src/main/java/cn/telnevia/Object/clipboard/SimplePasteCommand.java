/*
 * Pastes the current clipboard items under a new parent, using the relation change inherited from
 * ModifyRelationCommand.
 */
package cn.telnevia.Object.clipboard;

import cn.telnevia.Object.command.ModifyRelationCommand;
import cn.telnevia.app.AppConstants;
import cn.telnevia.mindmap.topic.TopicNodeBase;

/**
 * 粘贴命令
 */
public class SimplePasteCommand extends ModifyRelationCommand
{
	public SimplePasteCommand(TopicNodeBase newParent)
	{
		// The items are read from the handler once, at construction, not when execute runs.
		super(Messages.SimplePasteCommand_Paste, newParent, AppConstants.getCurrentModel().getItemsToPaste());
	}

	@Override
	public void execute()
	{
		// The parent is toggled on before the paste if it is not already.
		if(!getParent().isToggled())
		{
			getParent().setToggled(true);
		}

		super.execute();
	}
}

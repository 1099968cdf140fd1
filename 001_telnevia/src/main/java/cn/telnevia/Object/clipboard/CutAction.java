/*
 * Cuts topics by combining a copy of them and their deletion into one undoable command. Whether it
 * can run, and which elements and style holder it reports, all come from the DeleteTopicsCommand
 * part.
 */
package cn.telnevia.Object.clipboard;

import cn.telnevia.Object.command.DeleteTopicsCommand;
import cn.telnevia.Object.command.ElementListProvider;
import cn.telnevia.mindmap.topic.TopicNodeBase;
import cn.telnevia.mindmap.topic.TopicStyleHolder;
import cn.telnevia.new_.undo.CompositeCommand;

import java.util.List;

public class CutAction extends CompositeCommand implements ElementListProvider
{
	public CutAction(List<TopicNodeBase> topics)
	{
		super(Messages.CutCommand_Cut, new CopyAction(topics), new DeleteTopicsCommand(topics));
	}
	
	@Override
	public int getSize()
	{
		return 2;
	}
	
	@Override
	public boolean canExecute()
	{
		// Only the delete part decides this, because the copy part does nothing when it is
		// disabled.
		return getCopyDelegate().canExecute();
	}
	
	@Override
	public boolean isDisabled()
	{
		return getCopyDelegate().isDisabled();
	}
	
	private DeleteTopicsCommand getCopyDelegate()
	{
		return (DeleteTopicsCommand) findCommand(DeleteTopicsCommand.class); 
	}
	
	public List<TopicNodeBase> getElements()
	{
		return getCopyDelegate().getElements();
	}
	
	public TopicStyleHolder getStyleHolder()
	{
		return getCopyDelegate().getStyleHolder();
	}

}

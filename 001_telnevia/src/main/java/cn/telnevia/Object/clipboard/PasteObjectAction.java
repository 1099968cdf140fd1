/*
 * Pastes clipboard topics under a parent, then optionally reorders and moves them. execute runs
 * the SimplePasteCommand part first, because index and position steps work on the elements it
 * pasted. Each extra step is appended to the composite as it runs, so undo can cover it.
 */
package cn.telnevia.Object.clipboard;

import cn.telnevia.Object.command.ElementListProvider;
import cn.telnevia.Object.command.ModifyIndexCommand;
import cn.telnevia.Object.command.ModifyPositionCommand;
import cn.telnevia.connection.TopicNode;
import cn.telnevia.mindmap.topic.TopicNodeBase;
import cn.telnevia.mindmap.topic.TopicStyleHolder;
import cn.telnevia.new_.undo.Command;
import cn.telnevia.new_.undo.CompositeCommand;

import java.util.List;

import org.eclipse.draw2d.geometry.Point;

/**
 * 粘贴命令
 */
public class PasteObjectAction extends CompositeCommand implements ElementListProvider
{
	/**位置*/
	private int position;
	/**粘贴位置*/
	private Point location;
	/**
	 * 构造函数
	 * @param parent
	 * @param index
	 * @param location
	 */
	public PasteObjectAction(TopicNodeBase parent, int index, Point location)
	{
		// The paste part fetches the items to paste now, when this command is built.
		super(Messages.PasteCommand_Paste, new SimplePasteCommand(parent));
		this.position = index;
		this.location = location;
	}

	public PasteObjectAction(TopicStyleHolder child, Point location)
	{
		// The second constructor pastes at the root of child's tree with no index, so only the
		// location step can apply.
		this(((TopicNode) child).getRoot(), -1, location);
	}

	@Override
	public int getSize()
	{
		return 1;
	}
	
	@Override
	public void execute()
	{
		SimplePasteCommand pasteCommand = getPasteCommand();
		pasteCommand.execute();
		// A negative index skips reordering.
		if (position >= 0)
		{
			Command command = new ModifyIndexCommand(pasteCommand.getElements(), position);
			getCommands().add(command);
			command.execute();
		}
		// A null location leaves positions as pasted.
		if (location != null)
		{
			Command command = new ModifyPositionCommand(pasteCommand.getElements(), location);
			getCommands().add(command);
			command.execute();
		}
	}

	protected SimplePasteCommand getPasteCommand()
	{
		return (SimplePasteCommand) findCommand(SimplePasteCommand.class);
	}

	@Override
	public Command clone()
	{
		// A clone pastes one slot further on: index 2 becomes 3, and -1 stays -1, so repeated
		// pastes line up after each other.
		return new PasteObjectAction(getPasteCommand().getParent(), position < 0 ? position : position + 1, location);
	}
	
	/**
	 * 获取节点
	 * @return
	 */
	public TopicNodeBase getItem()
	{
		return getPasteCommand().getParent();
	}
	
	public List<TopicNodeBase> getElements() {
		return getPasteCommand().getElements();
	}

	public TopicStyleHolder getStyleHolder() {
		return getPasteCommand().getStyleHolder();
	}
	
}

/*
 * Inserts a new topic between a topic and its parent. The inherited creation makes the new topic
 * under the old parent, at the index taken from the child's getWidth, and then the child is moved
 * beneath it.
 */
package cn.telnevia.Object.command;

import cn.telnevia.mindmap.topic.TopicNodeBase;
import cn.telnevia.new_.undo.Command;

public class CreateParentTopicCommand extends CreateTopicCommand
{
	private TopicNodeBase child;

	public CreateParentTopicCommand(TopicNodeBase topic)
	{
		super(105, topic.getParent(), topic.getWidth());
		this.child = topic;
	}

	@Override
	public int getSize()
	{
		return 1;
	}

	@Override
	public void execute()
	{
		super.execute();
		// The boundary swap runs before the move, and both are added and run only when the creator
		// reports not enabled after the inherited execute.
		if (!getCreator().isEnabled())
		{
			Command swap = new SwapBoundaryEndsCommand(this.child, getNewParent());
			getCommands().add(swap);
			swap.execute();

			Command move = new MoveCommand(this.child, getNewParent());
			getCommands().add(move);
			move.execute();
		}
	}

	public TopicNodeBase getNewParent()
	{
		return super.getTopic();
	}

	@Override
	public void dispose()
	{
		this.child = null;
		super.dispose();
	}

	@Override
	public TopicNodeBase getTopic() {
		return getNewParent();
	}

	@Override
	public Command clone()
	{
		// The clone is rebuilt from the original child, not from the created parent.
		return new CreateParentTopicCommand(this.child);
	}
}

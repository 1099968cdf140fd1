/*
 * Moves topics as a composite of property commands. The index is first set to -1, then the parent
 * is changed, then the new index and the position are applied. The two-argument form only does the
 * -1 index step and the reparenting. Elements and the style holder come from the
 * ModifyParentCommand member, which every constructor includes.
 */
package cn.telnevia.Object.command;

import cn.telnevia.mindmap.topic.TopicNodeBase;
import cn.telnevia.mindmap.topic.TopicStyleHolder;
import cn.telnevia.new_.undo.CompositeCommand;

import java.util.List;

import org.eclipse.draw2d.geometry.Point;

public class MoveCommand extends CompositeCommand implements ElementListProvider {
	
	public MoveCommand(TopicNodeBase topic, TopicNodeBase newParent, int newIndex, Point newPosition) {
		// The order is fixed: the index is reset while the topic is still under its old parent,
		// and the target index is applied only after reparenting.
		super(Messages.ReorganizeCommand_Move, 
				new ModifyIndexCommand(topic, -1), 
				new ModifyParentCommand(topic, newParent), 
				new ModifyIndexCommand(topic, newIndex), 
				new ModifyPositionCommand(topic, newPosition));
	}

	public MoveCommand(List<TopicNodeBase> topics, TopicNodeBase newParent, int newIndex, Point newPosition) {
		super(Messages.ReorganizeCommand_Move, 
				new ModifyIndexCommand(topics, -1), 
				new ModifyParentCommand(topics, newParent), 
				new ModifyIndexCommand(topics, newIndex), 
				new ModifyPositionCommand(topics, newPosition));
	}

	public MoveCommand(TopicNodeBase node, TopicNodeBase target) {
		super(Messages.ReorganizeCommand_Move,  
				new ModifyIndexCommand(node, -1), 
				new ModifyParentCommand(node, target));
	}

	private ModifyParentCommand getParentCommand() {
		return (ModifyParentCommand) findCommand(ModifyParentCommand.class);
	}

	public List<TopicNodeBase> getElements() {
		return getParentCommand().getElements();
	}

	public TopicStyleHolder getStyleHolder() {
		return getParentCommand().getStyleHolder();
	}
}

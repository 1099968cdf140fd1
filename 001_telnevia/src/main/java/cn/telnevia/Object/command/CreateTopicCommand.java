/*
 * Creates a topic as a composite whose first member is a SimpleCreateCommand for the parent.
 * execute runs that creator and then appends follow-up commands for index, position and sibling
 * type. The kind code chooses the label and changes the behaviour: under a RootTopic nothing is
 * created unless kind is 103. getTopic and getStyleHolder read from the creator, so they only show
 * the new child after execute.
 */
package cn.telnevia.Object.command;

import cn.telnevia.connection.RootTopic;
import cn.telnevia.mindmap.topic.TopicNodeBase;
import cn.telnevia.mindmap.topic.TopicStyleHolder;
import cn.telnevia.new_.undo.Command;
import cn.telnevia.new_.undo.CompositeCommand;

import org.eclipse.draw2d.geometry.Point;

public class CreateTopicCommand extends CompositeCommand implements TopicHolder
{

	private int index;
	private Point point;
	private int kind;
	private int depth;

	/**
	 * The parameter is the parent, and this form passes no position and depth 0.
	 */
	public CreateTopicCommand(int kind, TopicNodeBase topic, int index) {
		this(kind, topic, index, null, 0);
	}

	public CreateTopicCommand(int kind, TopicNodeBase parent, int index, Point position, int depth) {
		super(getCommandName(kind), new SimpleCreateCommand(parent));

		this.index = index;
		this.point = position;
		this.kind = kind;
		this.depth = depth;
	}

	/**
	 * The name is computed before super, so an unknown kind throws IllegalArgumentException while
	 * the object is being constructed.
	 */
	private static String getCommandName(int kind) {
		if (kind == 101) {
			return Messages.CreateCommand_InsertSubtopic;
		}

		if (kind == 102) {
			return Messages.CreateCommand_InsertTopic;
		}

		if (kind == 104) {
			return Messages.CreateCommand_InsertBefore;
		}

		if (kind == 105) {
			return Messages.CreateCommand_InsertParent;
		}

		if (kind == 103) {
			return Messages.CreateCommand_InsertFloatTopic;
		}

		throw new IllegalArgumentException();
	}

	@Override
	public int getSize() {
		return 1;
	}

	@Override
	public void execute() {
		SimpleCreateCommand creator = getCreator();
		if (((creator.getParent() instanceof RootTopic)) && (this.kind != 103)) {
			return;
		}
		creator.execute();
		// A depth of 0 leaves the new topic's index untouched.
		if (this.depth != 0) {
			getTopic().setIndex(this.depth);
		}
		// A negative index skips reordering, and so does an index equal to the child's getWidth.
		if ((this.index >= 0) && (this.index != creator.getChild().getWidth()))
			addCommand(new ModifyIndexCommand(creator.getChild(), this.index));
		if (this.point != null) {
			addCommand(new ModifyPositionCommand(creator.getChild(), this.point));
		}

		if ((creator.getChild().getTopicType() == TopicNodeBase.TopicType.SubTopic) && ((this.kind == 104) || (this.kind == 102))) {
			// Applies only to subtopics: kind 104 writes 1 and kind 102 writes 2.
			int type = this.kind == 104 ? 1 : 2;
			addCommand(new SetIntPropertyCommand("", creator.getChild(), type));
		}
	}

	@Override
	public Command clone() {
		// For kind 102 at index 4 the clone targets 5, so a repeated insert lands one slot further
		// on. Negative indexes and other kinds are kept as they are.
		int newIndex = (this.index >= 0) && (this.kind == 102) ? this.index + 1 : this.index;
		return new CreateTopicCommand(this.kind, getCreator().getParent(), newIndex, this.point, this.depth);
	}

	protected SimpleCreateCommand getCreator() {
		return (SimpleCreateCommand) findCommand(SimpleCreateCommand.class);
	}

	public TopicNodeBase getTopic() {
		return getCreator().getChild();
	}

	public TopicStyleHolder getStyleHolder() {
		return getCreator().getStyleHolder();
	}

	@Override
	public boolean isComposite() {
		return true;
	}

}

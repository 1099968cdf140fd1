/*
 * Wraps a CreateSubmapCommand as the first child of a composite command, built from the associated
 * holder's map root and settings. Executing runs that child, then appends a
 * ReattachAssociationCommand that pairs the original holder with the holder the child produced, so
 * getStyleHolder is meaningful only after the child has run.
 */
package cn.telnevia.Object.command.interface_;

import cn.telnevia.new_.undo.CompositeCommand;
import cn.telnevia.Object.command.ContainerProvider;
import cn.telnevia.mindmap.topic.TopicStyleHolder;

/**
 * 创建关联子图的命令
 */
public class CreateAssociatedSubmapCommand extends CompositeCommand implements
		ContainerProvider {

	private TopicStyleHolder map;

	public CreateAssociatedSubmapCommand(TopicStyleHolder associated) {
		this(SubmapMessages.CreateAssociatedSubmapCommand_CreateAssociatedMap, associated);
	}

	public CreateAssociatedSubmapCommand(String label, TopicStyleHolder associated) {
		super(
				label,
				new CreateSubmapCommand(associated.getModel().getMapRoot(),
						associated.getSettings()));
		map = associated;
	}

	/**
	 * 得到子命令,此处指{@link CreateSubmapCommand}
	 */
	public CreateSubmapCommand getCommand() {
		// The cast relies on the CreateSubmapCommand handed to super in the constructor being
		// found by class.
		return (CreateSubmapCommand) findCommand(CreateSubmapCommand.class);
	}

	@Override
	public void execute() {
		getCommand().execute();
		// Added only after the child has executed, because getStyleHolder reads the holder that
		// execution produced.
		addCommand(new ReattachAssociationCommand("", map,
				getStyleHolder()));
	}

	/**
	 * 只会返回通过{@link CreateSubmapCommand}命令创建的主题图
	 */
	public TopicStyleHolder getStyleHolder() {
		return getCommand().getStyleHolder();
	}


}

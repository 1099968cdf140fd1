/*
 * Pastes a copied image as a new topic. execute first creates the topic next to the given one,
 * then asks the current model for its image item, empties the new topic's text and adds the image
 * at the stored size. The extra steps are added to the composite after creation, because they need
 * the created topic.
 */
package cn.telnevia.Object.clipboard;

import cn.telnevia.Object.command.AddImageCommand;
import cn.telnevia.Object.command.CreateTopicCommand;
import cn.telnevia.Object.command.SetTextCommand;
import cn.telnevia.Object.command.TopicHolder;
import cn.telnevia.app.AppConstants;
import cn.telnevia.mindmap.topic.TopicNodeBase;
import cn.telnevia.mindmap.topic.TopicStyleHolder;
import cn.telnevia.model.class_.DiagramItem;
import cn.telnevia.new_.undo.CompositeCommand;

import org.eclipse.draw2d.geometry.Point;

public class PasteCommand extends CompositeCommand implements TopicHolder
{
	
	public PasteCommand(String label, TopicStyleHolder child, Point location)
	{
		// The new topic is created under the parent of child's owner topic, at location.
		super(label, new CreateTopicCommand(103, child.getOwnerTopic().getParent(), -1, location, 1));
	}

	public PasteCommand(TopicStyleHolder child, Point location)
	{
		this(Messages.PasteCommand_Paste, child, location);
	}

	public CreateTopicCommand getPasteDelegate()
	{
		return (CreateTopicCommand) findCommand(CreateTopicCommand.class);
	}

	@Override
	public void execute()
	{
		getPasteDelegate().execute();

		// Expects the handler to be in state 3, where getCommand gives an image item.
		DiagramItem command = AppConstants.getCurrentModel().getCommand();

		// Creation has already run, so getTopic here returns the new topic.
		addCommand(new SetTextCommand(getTopic(), ""));
		addCommand(new AddImageCommand(getTopic(), command.getTopic(), command.getSize()));
	}

	public TopicNodeBase getTopic()
	{
		return getPasteDelegate().getTopic();
	}

	public TopicStyleHolder getStyleHolder()
	{
		return getPasteDelegate().getStyleHolder();
	}

	
}

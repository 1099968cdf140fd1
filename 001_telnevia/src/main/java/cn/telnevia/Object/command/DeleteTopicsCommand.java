/*
 * Deletes a list of topics as one composite: associations are released first, then boundaries are
 * relinked, then topic styles are handled, and last SimpleDeleteCommand removes the topics.
 * Elements, saved parents, saved indexes and the style holder are all read from that deleter.
 */
package cn.telnevia.Object.command;

import cn.telnevia.Object.command.interface_.ReleaseAssociationCommand;
import cn.telnevia.mindmap.topic.TopicNodeBase;
import cn.telnevia.mindmap.topic.TopicStyleHolder;
import cn.telnevia.new_.undo.CompositeCommand;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class DeleteTopicsCommand extends CompositeCommand implements
		ElementListProvider {

	public DeleteTopicsCommand(List<TopicNodeBase> topics) {
		super(Messages.DeleteCommand_Delete, new ReleaseAssociationCommand(collectTopics(topics)), new BoundaryRelinkCommand(topics), new TopicStyleCommand(
				topics), new SimpleDeleteCommand(topics));
	}

	public SimpleDeleteCommand getDeleter() {
		return (SimpleDeleteCommand) findCommand(SimpleDeleteCommand.class);
	}

	@Override
	public int getSize() {
		return 2;
	}

	public List<TopicNodeBase> getElements() {
		return getDeleter().getElements();
	}

	public TopicNodeBase getResultFor(TopicNodeBase topic) {
		return getDeleter().getSavedParent(topic);
	}

	public int indexOfTopic(TopicNodeBase topic) {
		return getDeleter().getSavedIndex(topic);
	}

	public TopicStyleHolder getStyleHolder() {
		return getDeleter().getStyleHolder();
	}

	/**
	 * Walks each deleted topic's subtree and gathers the topics whose isModified2 is true. If none
	 * is found, the original list goes to the release step instead.
	 */
	private static List<TopicNodeBase> collectTopics(List<TopicNodeBase> deleteds) {
		List<TopicNodeBase> needsReleaseTopic = new ArrayList<TopicNodeBase>();
		for (TopicNodeBase t : deleteds)
			collectTopicsInto(t, needsReleaseTopic);
		return needsReleaseTopic.isEmpty() ? deleteds : needsReleaseTopic;
	}

	private static void collectTopicsInto(TopicNodeBase root, List<TopicNodeBase> result) {
		// A topic already collected is neither added again nor walked again. Uncollected topics
		// may be visited twice, but contains keeps duplicates out of the result.
		if (result.contains(root))
			return;

		if (root.isModified2())
			result.add(root);

		Iterator<TopicNodeBase> i = root.getChildTopics().iterator();
		while (i.hasNext())
			collectTopicsInto(i.next(), result);
	}
}

/*
 * Releases associations for a list of topics: execute records, for each topic whose isModified2 is
 * true, the first member of its TreeSync group. Disable then detaches those topics, and enable
 * joins each one back to its recorded partner.
 */
package cn.telnevia.Object.command.interface_;

import cn.telnevia.Object.command.TopicListCommand;
import cn.telnevia.graph.TreeSync;
import cn.telnevia.connection.Topic;
import cn.telnevia.mindmap.topic.TopicNodeBase;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 释放关联命令
 */
public class ReleaseAssociationCommand extends TopicListCommand {

	private Map<TopicNodeBase, TopicNodeBase> replacements; // selected topic -> associated topic
	private TreeSync tm;

	public ReleaseAssociationCommand(List<TopicNodeBase> topics) {
		super(SubmapMessages.ReleaseAssociationCommand_ReleaseAssociation, topics);
	}

	@Override
	public void execute() {
		// Rebuilt on each execute, so pairs from an earlier run are dropped.
		replacements = new HashMap<TopicNodeBase, TopicNodeBase>();
		for (TopicNodeBase topic : getElements()) {
			if (tm == null) {
				// Taken from the first element with a non-null binding; each element is cast to
				// Topic, and the same instance is reused by disable and enable.
				tm = ((Topic) topic).getBinding();
			}
			if (topic.isModified2() && tm != null) {
				// Only the first element of collectGroup's result is kept.
				TopicNodeBase newly = tm.collectGroup(
						topic).iterator().next();
				if (newly != null) {
					replacements.put(topic, newly);
				}
			}
		}
		super.execute();
	}

	@Override
	public void disable() {
		for (TopicNodeBase next : replacements.keySet()) {
			tm.detach(next);
		}
		super.disable();
	}

	@Override
	public void enable() {
		for (TopicNodeBase next : replacements.keySet()) {
			tm.join(replacements.get(next), next);
		}
		super.enable();
	}

}

/*
 * Expands or collapses topics by writing their toggled flag through the property-command base
 * class. Each constructor narrows the element list once. With includeDescendants, the list is
 * first replaced by every topic in each subtree. Topics already at the new value, or without child
 * topics, are then removed.
 */
package cn.telnevia.Object.command;

import cn.telnevia.mindmap.topic.TopicNodeBase;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ModifyExtendCommand extends AbstractPropertyCommand {

	private boolean includeDescendants;

	public ModifyExtendCommand(TopicNodeBase element,boolean value, boolean includeDescendants) {
		super(value ? Messages.ModifyExtendCommand_Extend : Messages.ModifyExtendCommand_Collapse, element, Boolean.valueOf(value));
		this.includeDescendants = includeDescendants;
		prepareTopics();
	}

	public ModifyExtendCommand(List<TopicNodeBase> elements,boolean value, boolean includeDescendants) {
		super(value ? Messages.ModifyExtendCommand_Extend : Messages.ModifyExtendCommand_Collapse, elements, Boolean.valueOf(value));
		this.includeDescendants = includeDescendants;
		prepareTopics();
	}

	private void prepareTopics() {
		if (includeDescendants) {
			List<TopicNodeBase> topics = new ArrayList<TopicNodeBase>();
			for (TopicNodeBase t : getElements())
				collectDescendants(t, topics);
			// The shared element list is replaced in place, so the base class sees the expanded
			// set.
			getElements().clear();
			getElements().addAll(topics);
		}
		// drop topics that already have the value or have no children
		List<TopicNodeBase> topics = new ArrayList<TopicNodeBase>();
		for (TopicNodeBase t : getElements()) {
			// A leaf is never written. Collapsing a topic whose flag is already false also drops
			// it.
			if (valuesEqual(readValue(t), getNewValue()) || t.getChildTopics().isEmpty())
				topics.add(t);
		}
		getElements().removeAll(topics);
	}

	@Override
	public void execute() {
		super.execute();
	}

	private void collectDescendants(TopicNodeBase topic, List<TopicNodeBase> topics) {
		// For collapse (false) a parent is listed before its children. For expand (true) the
		// children come first, so the parent follows its whole subtree.
		boolean value = ((Boolean) getNewValue()).booleanValue();
		if (!value)
			topics.add(topic);

		Iterator<TopicNodeBase> i = topic.getChildTopics().iterator();
		while (i.hasNext())
			collectDescendants(i.next(), topics);

		if (value)
			topics.add(topic);
	}

	@Override
	public Object readValue(TopicNodeBase element) {
		// Boolean constants are returned so that valuesEqual compares like with like.
		return element.isToggled() ? Boolean.TRUE : Boolean.FALSE;
	}

	@Override
	public void writeValue(TopicNodeBase element, Object value) {
		element.setToggled(((Boolean) value).booleanValue());
	}
}

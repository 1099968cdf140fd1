/*
 * Moves topics to a position among their siblings through moveToIndex, and reads getIndex back as
 * the old value for the base class.
 */
package cn.telnevia.Object.command;

import cn.telnevia.mindmap.topic.TopicNodeBase;

import java.util.Iterator;
import java.util.List;

public class ModifyIndexCommand extends AbstractPropertyCommand {

	public ModifyIndexCommand(TopicNodeBase element, int newIndex) {
		super(Messages.ModifyIndexCommand_Move, element, Integer.valueOf(newIndex));
	}

	public ModifyIndexCommand(List<TopicNodeBase> elements, int newIndex) {
		super(Messages.ModifyIndexCommand_Move, elements, Integer.valueOf(newIndex));
	}

	@Override
	protected void applyValue() {
		// a non-negative index is increased for each following element
		int value = ((Integer) getNewValue()).intValue();
		for (Iterator<TopicNodeBase> it = getElements().iterator(); it.hasNext();) {
			// For example, new index 2 with three elements writes 2, 3 and 4. A negative value
			// such as -1 is written unchanged to each element.
			writeValue(it.next(), Integer.valueOf(value < 0 ? value : value++));
		}
	}

	@Override
	public Object readValue(TopicNodeBase topic) {
		return Integer.valueOf(topic.getIndex());
	}

	@Override
	public void writeValue(TopicNodeBase topic, Object value) {
		topic.moveToIndex(((Integer) value).intValue());
	}
}

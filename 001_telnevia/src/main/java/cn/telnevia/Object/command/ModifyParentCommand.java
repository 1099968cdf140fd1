/*
 * Moves topics under a new parent through the property-command base, which reads each topic's
 * current parent and later writes the chosen parent.
 */
package cn.telnevia.Object.command;

import cn.telnevia.connection.Topic;
import cn.telnevia.mindmap.topic.TopicNodeBase;

import java.util.List;

public class ModifyParentCommand extends AbstractPropertyCommand {

    public ModifyParentCommand(TopicNodeBase topic, TopicNodeBase newParent) {
        super(Messages.ModifyParentCommand_Move, topic, newParent);
    }

    public ModifyParentCommand(List<TopicNodeBase> topics, TopicNodeBase newParent) {
        super(Messages.ModifyParentCommand_Move, topics, newParent);
    }

    @Override
    public Object readValue(TopicNodeBase topic) {
        return topic.getParent();
    }

    @Override
    public void writeValue(TopicNodeBase topic, Object value) {
        // The value must be a TopicNodeBase and the topic a Topic; any parent that is written,
        // including an old one restored later, is toggled on if it was not already.
        TopicNodeBase parent = (TopicNodeBase) value;
        ((Topic) topic).attachToParent(parent);
        if(!parent.isToggled()) {
            parent.setToggled(true);
        }
    }

}

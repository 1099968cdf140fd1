/*
 * Property command on one topic that reads and writes its Attributes object. Each write also
 * records an Action2 with code 8 on the topic's binding, both when applying and when restoring.
 */
package cn.telnevia.Object.command;

import cn.telnevia.graph.Action2;
import cn.telnevia.mindmap.topic.Attributes;
import cn.telnevia.mindmap.topic.TopicNodeBase;
import cn.telnevia.connection.Topic;

public class SetNotesCommand extends AbstractPropertyCommand {

    public SetNotesCommand(TopicNodeBase topic, Attributes value) {
        super(Messages.SetNotesCommand_SetNotes, topic, value);
    }

    public Object readValue(TopicNodeBase topic) {
        return topic.getAttributes();
    }

    public void writeValue(TopicNodeBase topic, Object value) {
        // The topic must be a Topic for this cast.
        topic.setAttributes((Attributes) value);
        ((Topic) topic).getBinding().record(topic, new Action2(8, topic));
    }
}

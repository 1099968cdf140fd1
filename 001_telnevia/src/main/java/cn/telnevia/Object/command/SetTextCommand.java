/*
 * Property command on one topic's title. Each write goes through setTitle and then records an
 * Action2 with code 4 on the topic's binding, both for the new text and when restoring the old
 * text.
 */
package cn.telnevia.Object.command;

import cn.telnevia.graph.Action2;
import cn.telnevia.mindmap.topic.TopicNodeBase;
import cn.telnevia.connection.Topic;

/*设置主题文本*/
public class SetTextCommand extends AbstractPropertyCommand {
    public SetTextCommand(TopicNodeBase topic, String text) {
        super(Messages.ModifyTextCommand_ModifyText, topic, text);
    }

    public Object readValue(TopicNodeBase topic) {
        return topic.getTitle();
    }

    public void writeValue(TopicNodeBase topic, Object value) {
        topic.setTitle((String) value);
        ((Topic) topic).getBinding().record(topic, new Action2(4, topic)); //维护属性一致性
    }

}

/*
 * Property command whose read and write both target the topic's index. The int given becomes each
 * topic's new index, and undo restores the old index.
 */
package cn.telnevia.Object.command;

import cn.telnevia.mindmap.topic.TopicNodeBase;

import java.util.List;

/**
 * 设置元素的数字属性
 */
public class SetIntPropertyCommand extends AbstractPropertyCommand {

    public SetIntPropertyCommand(String label, TopicNodeBase element, int value) {
        super(label, element, value);
    }

    public SetIntPropertyCommand(String label, List<TopicNodeBase> topics, int value) {
        super(label, topics, value);
    }

    @Override
    public Object readValue(TopicNodeBase element) {
        return element.getIndex();
    }

    @Override
    public void writeValue(TopicNodeBase element, Object value) {
        // Values arrive boxed as Integer, from the int constructors and from getIndex in
        // readValue.
        element.setIndex((Integer) value);
    }
}

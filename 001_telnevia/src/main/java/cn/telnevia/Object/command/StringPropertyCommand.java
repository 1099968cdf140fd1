/*
 * Reads and writes a named string property on each topic's shape model.
 */
package cn.telnevia.Object.command;

import cn.telnevia.mindmap.topic.TopicNodeBase;

import java.util.List;

public class StringPropertyCommand extends AbstractPropertyCommand {

  private String key;

  public StringPropertyCommand(String label, List<TopicNodeBase> elements, String propertyName, String newPropertyValue) {
    super(label, elements, newPropertyValue);
    this.key = propertyName;
  }

  @Override
  public Object readValue(TopicNodeBase topic) {
    return topic.getShape().getModel().getValue(key);
  }

  @Override
  public void writeValue(TopicNodeBase topic, Object value) {
    // The value is cast, so it must be a String or null.
    topic.getShape().getModel().put(key, (String) value);
  }
}

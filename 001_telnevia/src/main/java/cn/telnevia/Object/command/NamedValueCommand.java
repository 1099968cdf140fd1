/*
 * Stores a value under a string key in the model of the figure's connection.
 */
package cn.telnevia.Object.command;

import cn.telnevia.mindmap.topic.TopicFigure;

public class NamedValueCommand extends ModelValueCommand {

  private String key;

  public NamedValueCommand(String label, TopicFigure figure, String key, Object value) {
    super(label, figure, value);
    this.key = key;
  }

  public String getKey() {
    return key;
  }

  @Override
  protected Object readValue() {
    return getModel().getConnection().getModel().getValue(key);
  }

  @Override
  protected void writeValue(Object value) {
    // The cast means the value must be a String or null.
    getModel().getConnection().getModel().put(key, (String) value);
  }

}

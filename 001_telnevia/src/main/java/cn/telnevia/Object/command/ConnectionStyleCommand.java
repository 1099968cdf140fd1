/*
 * Applies a label style to a new connection figure between a topic and its root topic. The style
 * comes from the topic's text holder, or from the root's when the topic has none. disable copies
 * the style in and enable copies null.
 */
package cn.telnevia.Object.command;

import cn.telnevia.new_.undo.Command;
import cn.telnevia.connection.ConnectionFigure;
import cn.telnevia.mindmap.topic.TextHolder;
import cn.telnevia.mindmap.topic.TopicNodeBase;

public class ConnectionStyleCommand extends FigureCommand {

  public ConnectionStyleCommand(String label, TopicNodeBase topic, TopicNodeBase rootTopic) {
    super(label, new ConnectionFigure(topic, rootTopic), findLabelStyle(topic, rootTopic));
  }

  private static TextHolder findLabelStyle(TopicNodeBase topic, TopicNodeBase rootTopic) {
    TextHolder groupStyle = topic.getTextHolder();
    return groupStyle == null ? rootTopic.getTextHolder() : groupStyle;
  }

  @Override
  public void disable() {
    // getStyleHolder is null unless the chosen text holder is also a TopicStyleHolder.
    getModel().copyFrom(getStyleHolder());
    super.disable();
  }

  @Override
  public void enable() {
    getModel().copyFrom(null);
    super.enable();
  }

  @Override
  public boolean isComposite() {
    return true;
  }

  @Override
  public Command clone() {
    // Builds a fresh figure and looks up the style again instead of sharing this instance's model.
    return new ConnectionStyleCommand(getName(), getModel().getTopic(), getModel().getRootTopic());
  }
}

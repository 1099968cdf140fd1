/*
 * Moves topics by reading and writing their payload as the property value.
 */
package cn.telnevia.Object.command;

import cn.telnevia.mindmap.topic.TopicNodeBase;

import java.util.List;

import org.eclipse.draw2d.geometry.Point;

public class ModifyPositionCommand extends AbstractPropertyCommand {

  public ModifyPositionCommand(TopicNodeBase topic, Point newPosition) {
    super(Messages.ModifyPositionCommand_Move, topic, newPosition);
  }

  public ModifyPositionCommand(List<TopicNodeBase> elements, Point newPosition) {
    super(Messages.ModifyPositionCommand_Move, elements, newPosition);
  }

  @Override
  public Object readValue(TopicNodeBase topic) {
    return topic.getPayload();
  }

  @Override
  public void writeValue(TopicNodeBase topic, Object value) {
    // Passes true as the second argument every time this command writes.
    topic.setPayload(value, true);
  }
}

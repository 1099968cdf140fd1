/*
 * Moves topics one place up or down as one composite. The boundaries are relinked first, then each
 * topic's index changes, and the single boundary parent is handled last.
 */
package cn.telnevia.Object.command;

import cn.telnevia.archive.TopicUtils;
import cn.telnevia.new_.undo.Command;
import cn.telnevia.new_.undo.CompositeCommand;
import cn.telnevia.mindmap.topic.TopicNodeBase;

import java.util.List;

public class QuickMoveCommand extends CompositeCommand {

  private List<TopicNodeBase> topics;
  private boolean up;

  public QuickMoveCommand(List<TopicNodeBase> topics, boolean up) {
    super(up ? Messages.QuickMoveCommand_MoveUp : Messages.QuickMoveCommand_MoveDown);
    getCommands().add(new BoundaryRelinkCommand(topics));
    for (TopicNodeBase topic : topics) {
      int index = topic.getIndex() + (up ? -1 : 1);
      // For example, a topic at index 0 moving up would get index -1, so it gets no index command.
      if (index >= 0)
        getCommands().add(new ModifyIndexCommand(topic, index));
    }

    getCommands().add(new SingleBoundaryParentCommand(topics));
    this.topics = topics;
    this.up = up;
  }

  @Override
  public boolean isComposite() {
    for (TopicNodeBase topic : topics) {
      // True only when every topic can move in the chosen direction.
      if (!TopicUtils.canMoveTopic(topic, up))
        return false;
    }
    return true;
  }

  @Override
  public Command clone() {
    return new QuickMoveCommand(topics, up);
  }

}

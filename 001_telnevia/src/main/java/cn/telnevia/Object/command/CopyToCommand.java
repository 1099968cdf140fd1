/*
 * Copies topics and then pastes them at a parent index or in a container, as one composite of two
 * steps. The constructor runs the CopyAction at once, so the copy exists before the composite
 * runs. Enablement comes from the copy step, while execution and state checks come from the paste
 * step at position one. Element and container queries go to the copy step.
 */
package cn.telnevia.Object.command;

import cn.telnevia.Object.clipboard.CopyAction;
import cn.telnevia.Object.clipboard.PasteObjectAction;
import cn.telnevia.new_.undo.Command;
import cn.telnevia.new_.undo.CompositeCommand;
import cn.telnevia.mindmap.topic.TopicNodeBase;
import cn.telnevia.mindmap.topic.TopicStyleHolder;

import java.util.Collections;
import java.util.List;

import org.eclipse.draw2d.geometry.Point;

public class CopyToCommand extends CompositeCommand implements ElementListProvider {

  public CopyToCommand(TopicNodeBase child, TopicNodeBase parent, int index, Point location) {
    // Wraps the single topic in an immutable one-element list.
    this(Collections.singletonList(child), parent, index, location);
  }

  public CopyToCommand(List<TopicNodeBase> topics, TopicNodeBase parent, int index, Point location) {
    super(Messages.CopyToCommand_Copy, copy(topics), new PasteObjectAction(parent, index, location));
  }

  public CopyToCommand(List<TopicNodeBase> topics, TopicStyleHolder container, Point location) {
    super(Messages.CopyToCommand_Copy, copy(topics), new PasteObjectAction(container, location));
  }

  private static Command copy(List<TopicNodeBase> topics) {
    // Runs during construction, not when the composite runs.
    Command copy = new CopyAction(topics);
    copy.execute();
    return copy;
  }

  @Override
  public boolean isEnabled() {
    return getCommands().get(0).isEnabled();
  }

  @Override
  public boolean canExecute() {
    // Guards against a composite without the paste step. isDisabled below has no such check.
    if (getCommands().size() < 2)
      return false;
    return getCommands().get(1).canExecute();
  }

  @Override
  public boolean isDisabled() {
    return getCommands().get(1).isDisabled();
  }

  @Override
  public boolean isActive() {
    if (getCommands().size() < 2)
      return false;
    return getCommands().get(1).isActive();
  }

  private CopyAction getGroupCommand() {
    // Looked up by type, so this still works if the copy step is not first.
    return (CopyAction) findCommand(CopyAction.class);
  }

  @Override
  public List<TopicNodeBase> getElements() {
    return getGroupCommand().getElements();
  }

  @Override
  public TopicStyleHolder getStyleHolder() {
    return getGroupCommand().getStyleHolder();
  }


}

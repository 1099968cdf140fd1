/*
 * Sets a container's text to a new title; saveState records the old one so enable can restore it.
 */
package cn.telnevia.Object.command;

import cn.telnevia.new_.undo.Command;
import cn.telnevia.mindmap.topic.TopicStyleHolder;

public class ModifyTitleCommand extends Command implements ContainerProvider {

  private TopicStyleHolder container;
  private String newTitle;
  private String oldTitle;

  public ModifyTitleCommand(TopicStyleHolder container, String title) {
    super(Messages.ModifyTitleCommand_ModifyTitle);
    this.container = container;
    this.newTitle = title;
  }

  @Override
  public void saveState() {
    oldTitle = container.getText();
    super.saveState();
  }

  @Override
  public void disable() {
    container.setText(newTitle);
    super.disable();
  }

  @Override
  public void enable() {
    container.setText(oldTitle);
    super.enable();
  }

  @Override
  public TopicStyleHolder getStyleHolder() {
    return container;
  }
}

/*
 * Switches a container's settings from one template id to another.
 */
package cn.telnevia.Object.command;

import cn.telnevia.new_.undo.Command;
import cn.telnevia.mindmap.MapConstants;
import cn.telnevia.mindmap.Thumbnailable;
import cn.telnevia.mindmap.topic.TopicStyleHolder;

/**
 * Command for template modification
 */
public class ModifyTemplateCommand extends Command implements ContainerProvider {

  private TopicStyleHolder container;
  private String newTemplateID;
  private String oldTemplateID;

  public ModifyTemplateCommand(TopicStyleHolder container, String templateID) {
    super(Messages.ModifyTemplateCommand_ChangeTemplate);
    this.container = container;
    this.newTemplateID = templateID;
  }

  @Override
  public void saveState() {
    // The current settings label is taken as the template id to restore.
    oldTemplateID = container.getSettings().getLabel();
    super.saveState();
  }

  @Override
  public void disable() {
    // A null result for the id falls back to the default settings instead of failing.
    Thumbnailable selected = MapConstants.getThumbnailMap().get(newTemplateID);
    container.applySettings(selected == null ? MapConstants.getDefaultSettings() : selected.getIconData());
    super.disable();
  }

  @Override
  public void enable() {
    Thumbnailable selected = MapConstants.getThumbnailMap().get(oldTemplateID);
    container.applySettings(selected == null ? MapConstants.getDefaultSettings() : selected.getIconData());
    super.enable();
  }

  @Override
  public TopicStyleHolder getStyleHolder() {
    return container;
  }
}

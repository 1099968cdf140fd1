/*
 * Changes the custom name of one marker element through the container's change notifier.
 */
package cn.telnevia.Object.command;

import cn.telnevia.new_.undo.Command;
import cn.telnevia.model.class_.ImageProvider;
import cn.telnevia.mindmap.topic.TopicStyleHolder;

public class ModifyMarkerDescriptionCommand extends Command implements ContainerProvider {

  private TopicStyleHolder container;
  private ImageProvider element;
  private String newDescription;
  private String oldDescription;

  public ModifyMarkerDescriptionCommand(TopicStyleHolder container, ImageProvider element, String newDescription) {
    super(Messages.ModifyMarkerDescriptionCommand_ModifyMarkerDesc);
    this.container = container;
    this.element = element;
    this.newDescription = newDescription;
  }

  @Override
  public TopicStyleHolder getStyleHolder() {
    return container;
  }

  @Override
  public void saveState() {
    // Stores the displayed name, which may not be a custom name.
    oldDescription = this.container.getChangeNotifier().getDisplayName(element);
    super.saveState();
  }

  @Override
  public void disable() {
    container.getChangeNotifier().setCustomName(element, newDescription);
    super.disable();
  }

  @Override
  public void enable() {
    // Restoring writes the old display name back as a custom name, even if the element had none
    // before.
    container.getChangeNotifier().setCustomName(element, oldDescription);
    super.enable();
  }
}

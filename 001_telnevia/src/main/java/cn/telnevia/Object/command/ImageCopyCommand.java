/*
 * Attaches a copy of an image to a target topic. The item itself is not stored when the command is
 * built; saveState reads it from the anchor. disable adds it to the target's markers and enable
 * removes it.
 */
package cn.telnevia.Object.command;

import cn.telnevia.model.class_.DiagramItem;
import cn.telnevia.mindmap.topic.TopicNodeBase;

public class ImageCopyCommand extends AttachCommand {

  private TopicNodeBase target;
  private DiagramItem image;

  public ImageCopyCommand(DiagramItem image, TopicNodeBase parent,
                          TopicNodeBase target) {
    super(Messages.CopyImageCommand_CopyImage, image, parent);
    // The image argument only goes to the superclass, so getImage returns null until saveState
    // runs.
    this.target = target;
  }

  /**
   * @return the owner Topic (not the same as topic)
   */
  public TopicNodeBase getOwner() {
    return getOwnerTopic();
  }

  /**
   * @return the target Topic
   */
  public TopicNodeBase getSource() {
    return target;
  }

  /**
   * @return the image
   */
  public DiagramItem getImage() {
    return image;
  }

  @Override
  public TopicNodeBase getTopic() {
    // Reports the target, not the owner, so callers of getTopic see where the image goes.
    return getSource();
  }

  @Override
  public void saveState() {
    // Must run before disable or enable, which use this value.
    image = getAnchor().getRelatedItem();
    super.saveState();
  }

  @Override
  public void disable() {

    getSource().getMarkers().add(image);
    super.disable();
  }

  @Override
  public void enable() {
    getSource().getMarkers().remove(image);
    super.enable();
  }

  @Override
  public void dispose() {
    target = null;
    image = null;
    super.dispose();
  }

}

/*
 * Moves one diagram item from one topic's marker list to another's. The topic passed to the base
 * class serves as the old parent. disable moves the item from old to new, and enable moves it
 * back.
 */
package cn.telnevia.Object.command;

import cn.telnevia.model.class_.DiagramItem;
import cn.telnevia.mindmap.topic.TopicNodeBase;

public class ReparentCommand extends AttachCommand {

    private TopicNodeBase newParent;

    public ReparentCommand(DiagramItem item, TopicNodeBase oldParent, TopicNodeBase newParent) {
        super(Messages.MoveImageCommand_MoveImage, item, oldParent);
        this.newParent = newParent;
    }

    public TopicNodeBase getOldParent() {
        return getOwnerTopic();
    }

    public TopicNodeBase getNewParent() {
        return newParent;
    }

    @Override
    public void disable() {
        DiagramItem item = getAnchor();
        // The item is removed before it is added, so at no point does it sit in both marker lists.
        getOldParent().getMarkers().remove(item);
        getNewParent().getMarkers().add(item);
        super.disable();
    }

    @Override
    public void enable() {
        DiagramItem item = getAnchor();
        getNewParent().getMarkers().remove(item);
        getOldParent().getMarkers().add(item);
        super.enable();
    }

    @Override
    public void dispose() {
        // Only the new parent is cleared here; the base class releases the item and the old
        // parent.
        this.newParent = null;
        super.dispose();
    }

}

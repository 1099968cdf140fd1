/*
 * Resizes an attached diagram item as an undoable edit; the base class swaps between the item's
 * size as read on execute and the requested Dimension.
 */
package cn.telnevia.Object.command;

import cn.telnevia.mindmap.topic.TopicNodeBase;
import cn.telnevia.model.class_.DiagramItem;

import org.eclipse.draw2d.geometry.Dimension;

public class ImageSizeCommand extends AbstractValueCommand {

    public ImageSizeCommand(DiagramItem item, TopicNodeBase topic, Dimension newSize) {
        super(Messages.ModifyImageSizeCommand_ImageResizing, item, topic, newSize);
    }

    @Override
    protected Object getValue() {
        return getAnchor().getSize();
    }

    @Override
    protected void setCurrentValue(Object value) {
        // The value is either the constructor's Dimension or the size read in getValue, so the
        // cast holds for both.
        getAnchor().setSize((Dimension) value);
    }

}

/*
 * Edits one anchor point of a figure's model as an undoable value command, always at the index
 * fixed at construction.
 */
package cn.telnevia.Object.command;

import cn.telnevia.mindmap.topic.TopicFigure;

import org.eclipse.draw2d.geometry.Point;

public class BendpointCommand extends ModelValueCommand {

    private int index;

    public BendpointCommand(String label, TopicFigure owner, int index, Point newPoint) {
        super(label, owner, newPoint);
        this.index = index;
    }

    @Override
    protected Object readValue() {
        return getModel().getAnchorPoint(index);
    }

    @Override
    protected void writeValue(Object value) {
        // The stored value must be a Point for this cast to succeed.
        getModel().setAnchorPoint(index, (Point) value);
    }

}

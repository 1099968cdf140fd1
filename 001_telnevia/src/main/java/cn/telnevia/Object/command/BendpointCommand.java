package cn.telnevia.Object.command;

import cn.telnevia.mindmap.topic.TopicFigure;

import org.eclipse.draw2d.geometry.Point;

public class BendpointCommand extends AbstractFigureCommand {

    private int index;

    public BendpointCommand(String label, TopicFigure owner, int index, Point newPoint) {
        super(label, owner, newPoint);
        this.index = index;
    }

    @Override
    protected Object getPointValue() {
        return getFigure().getAnchorPoint(index);
    }

    @Override
    protected void setPointValue(Object value) {
        getFigure().setAnchorPoint(index, (Point) value);
    }

}

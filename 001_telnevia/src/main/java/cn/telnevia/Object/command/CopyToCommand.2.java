/*
 * Attaches topics to a new parent through its superclass, after first setting each topic's index
 * and position.
 */
package cn.telnevia.Object.command;

import cn.telnevia.connection.TopicNode;
import cn.telnevia.mindmap.topic.TopicNodeBase;
import cn.telnevia.mindmap.topic.TopicStyleHolder;

import java.util.List;

import org.eclipse.draw2d.geometry.Point;

/*复制到新的父节点, 并设置索引和位置*/
public class CopyToCommand extends ModifyRelationCommand {
    /**
     * Any negative value, such as the -1 the style-holder constructor passes, leaves the index
     * unchanged.
     */
    private int index;
    /**
     * Null leaves the position unchanged.
     */
    private Point point;

    public CopyToCommand(TopicNodeBase child, TopicNodeBase parent, int index, Point point) {
        super(Messages.CopyToCommand_Copy, parent, child);
        this.index = index;
        this.point = point;
    }

    public CopyToCommand(List<TopicNodeBase> topics, TopicNodeBase parent, int index, Point point) {
        super(Messages.CopyToCommand_Copy, parent, topics);
        this.index = index;
        this.point = point;
    }

    public CopyToCommand(List<TopicNodeBase> topics, TopicStyleHolder parent, Point point) {
        // The holder must be a TopicNode, and its model becomes the parent.
        this(topics, ((TopicNode) parent).getModel(), -1, point);
    }


    @Override
    public void disable() {
        for (TopicNodeBase element : getElements()) {
            // Every topic receives the same index and point, so several copied topics all get the
            // same value.
            if (index >= 0) {
                element.setIndex(index);
            }
            if (point != null) {
                element.setPayload(point, true);
            }
        }
        super.disable();
    }

}

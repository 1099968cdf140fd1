/*
 * Resets the parent of a list of boundaries. prepare selects boundaries whose start parent is not
 * the central topic, or whose first and last child are the same topic. disable clears every
 * boundary with copyFrom(null), then copies each selected one from its first child's parent.
 * enable clears only the selected ones, walking them in reverse.
 */
package cn.telnevia.Object.command;

import cn.telnevia.connection.ConnectionSpan;
import cn.telnevia.mindmap.topic.TopicNodeBase;
import cn.telnevia.mindmap.topic.TopicTree;

import java.util.ArrayList;
import java.util.List;

public class BoundaryParentCommand extends BoundaryListCommand {
    /**
     * Holds the subset chosen in prepare. Only these boundaries get a parent copied in disable and
     * cleared in enable.
     */
    private List<TopicTree> parentBoundaries = new ArrayList<TopicTree>();

    public BoundaryParentCommand(List<TopicTree> boundaries) {
        super(Messages.UpdateBoundariesParentCommand_UpdateBoundaryParent, boundaries);
    }

    @Override
    public void prepare() {
        for (TopicTree boundary : getBoundaries()) {
            // Each boundary must be a ConnectionSpan, or this cast throws ClassCastException.
            if (((ConnectionSpan) boundary).getStartParent().getTopicType() != TopicNodeBase.TopicType.CentralTopic
                    || boundary.getFirstChild() == boundary.getLastChild()) {
                parentBoundaries.add(boundary);
            }
        }

        super.prepare();
    }

    @Override
    public void disable() {
        for (TopicTree boundary : getBoundaries()) {
            // Every boundary is cleared first, so unselected boundaries end up with copyFrom(null)
            // only.
            boundary.copyFrom(null);
        }

        for (TopicTree boundary : parentBoundaries) {
            boundary.copyFrom(boundary.getFirstChild().getParent());//重设父节点
        }
        super.disable();
    }

    @Override
    public void enable() {
        for (int i = parentBoundaries.size() - 1; i >= 0; i--) {
            parentBoundaries.get(i).copyFrom(null);
        }
        super.enable();
    }
}

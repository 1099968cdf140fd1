/*
 * Moves boundary ends between two sibling topics. disable points every start or end anchor on
 * first, among the parent's boundaries, to second. enable points every anchor then on second back
 * to first.
 */
package cn.telnevia.Object.command;

import cn.telnevia.mindmap.topic.TopicNodeBase;
import cn.telnevia.mindmap.topic.TopicTree;
import cn.telnevia.new_.undo.Command;

import java.util.List;

/*把连线端点从first替换为second, 两者需为同一父节点的子主题*/
public class SwapBoundaryEndsCommand extends Command {
    TopicNodeBase first;
    TopicNodeBase second;

    public SwapBoundaryEndsCommand(TopicNodeBase first, TopicNodeBase second) {
        super(Messages.ReplaceBoundaryEndCommand_ReplaceBoundaryEnd);
        // Rejects topics with different parents, because both steps scan only the relations of
        // first's parent.
        if (first.getParent() != second.getParent()) {
            throw new IllegalArgumentException();
        }
        this.first = first;
        this.second = second;
    }

    @Override
    public void disable() {
        List<TopicTree> boundaries = first.getParent().getRelations();//获取父节点的全部连线
        if (boundaries != null) {
            for (TopicTree boundary : boundaries) {
                // Start and end are checked separately, so a boundary that both starts and ends on
                // first has both ends moved.
                if (boundary.getFirstChild() == first) {
                    boundary.setStartAnchor(second);
                }
                if (boundary.getLastChild() == first) {
                    boundary.setEndAnchor(second);
                }
            }
        }
        super.disable();
    }

    @Override
    public void enable() {
        List<TopicTree> boundaries = first.getParent().getRelations();//获取父节点的全部连线
        if (boundaries != null) {
            for (TopicTree boundary : boundaries) {
                // Undo matches on the anchors as they are now, not on a list saved by disable.
                if (boundary.getFirstChild() == second) {
                    boundary.setStartAnchor(first);
                }
                if (boundary.getLastChild() == second) {
                    boundary.setEndAnchor(first);
                }
            }
        }
        super.enable();
    }

    @Override
    public void dispose() {
        first = null;
        second = null;
        super.dispose();
    }
}

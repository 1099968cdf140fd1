/*
 * Base command that holds a list of boundaries for subclasses, exposes it, and releases it on
 * dispose.
 */
package cn.telnevia.Object.command;

import cn.telnevia.mindmap.topic.TopicStyleHolder;
import cn.telnevia.mindmap.topic.TopicTree;
import cn.telnevia.new_.undo.Command;

import java.util.List;

/*链接列表的命令*/
public class BoundaryListCommand extends Command implements ContainerProvider {
    private List<TopicTree> boundaries;

    public BoundaryListCommand(String label, List<TopicTree> boundaries) {
        super(label);
        this.boundaries = boundaries;
    }

    /*获取所有链接*/
    public List<TopicTree> getBoundaries() {
        return boundaries;
    }

    /**
     * Takes the style holder from the text holder of the first boundary's first child. Returns
     * null for a null or empty list.
     */
    public TopicStyleHolder getStyleHolder() {
        if (boundaries != null && !boundaries.isEmpty()) {
            return (TopicStyleHolder) boundaries.get(0).getFirstChild().getTextHolder();
        }
        return null;
    }

    @Override
    public void dispose() {
        // The constructor keeps the caller's list itself rather than a copy, so clearing it here
        // also empties it for the caller.
        if (boundaries != null) {
            boundaries.clear();
            boundaries = null;
        }
        super.dispose();
    }
}

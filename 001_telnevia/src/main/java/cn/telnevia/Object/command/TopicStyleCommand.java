/*
 * Gathers the figures of the given topics and all their descendants once at execute. disable
 * clears each figure's style by copying from null. enable copies the command's style holder back
 * into them.
 */
package cn.telnevia.Object.command;

import cn.telnevia.mindmap.topic.TopicFigure;
import cn.telnevia.mindmap.topic.TopicNodeBase;

import java.util.ArrayList;
import java.util.List;

public class TopicStyleCommand extends TopicListCommand {

    private List<TopicFigure> links = null;

    public TopicStyleCommand(List<TopicNodeBase> topics) {
        // The label is empty, so this command has no visible name.
        super("", topics); //$NON-NLS-1$
        this.links = new ArrayList<TopicFigure>();
    }

    @Override
    public void execute() {
        collectLinks(getElements());
        super.execute();
    }

    private void collectLinks(List<TopicNodeBase> topics) {
        for (TopicNodeBase topic : topics) {
            for (TopicFigure link : topic.getFigures()) {
                // The contains check keeps a figure shared by several topics from being listed
                // twice; as a linear scan, its cost grows with the square of the figure count.
                if (!links.contains(link))
                    links.add(link);
            }
            // The recursion walks each topic's whole subtree depth-first, parents before children.
            collectLinks(topic.getChildTopics());
        }
    }

    @Override
    public void disable() {
        for (TopicFigure link : links) {
            link.copyFrom(null);
        }
        super.disable();
    }

    @Override
    public void enable() {
        // enable walks the figures in reverse of the order disable used.
        for (int i = links.size() - 1; i >= 0; i--) {
            links.get(i).copyFrom(getStyleHolder());
        }
        super.enable();
    }

    @Override
    public void dispose() {
        if (this.links != null) {
            this.links.clear();
            this.links = null;
        }
        super.dispose();
    }
}

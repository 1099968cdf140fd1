/*
 * Base command over a list of topics, copied into its own list on construction, which subclasses
 * read through getElements.
 */
package cn.telnevia.Object.command;

import cn.telnevia.archive.TopicUtils;
import cn.telnevia.mindmap.topic.TopicNodeBase;
import cn.telnevia.mindmap.topic.TopicStyleHolder;
import cn.telnevia.new_.undo.Command;

import java.util.ArrayList;
import java.util.List;

public class TopicListCommand extends Command implements ElementListProvider {
    /**
     * The command's own list. A null constructor argument leaves it empty.
     */
    private List<TopicNodeBase> topics = new ArrayList<TopicNodeBase>();

    public TopicListCommand(String label, List<TopicNodeBase> topics) {
        super(label);
        if (topics != null) {
            this.topics.addAll(topics);
        }
    }

    public List<TopicNodeBase> getElements() {
        return topics;
    }

    public void setTopics(List<TopicNodeBase> topics) {
        // A null argument is ignored and the current topics are kept.
        if (topics != null) {
            this.topics.clear();
            this.topics.addAll(topics);
        }
    }

    @Override
    public boolean isEnabled() {
        // The command counts as enabled only while it holds at least one topic.
        return !topics.isEmpty();
    }

    public TopicStyleHolder getStyleHolder() {
        if (topics != null && topics.size() > 0) {
            // Takes the style holder from TopicUtils.getBoundaryOf on the first topic. Returns
            // null when there are no topics.
            return TopicUtils.getBoundaryOf(topics.get(0));
        }
        return null;
    }

    @Override
    public void dispose() {
        if (topics != null) {
            topics.clear();
            // After dispose the list is null, so the command must not be used again.
            topics = null;
        }
        super.dispose();
    }
}

/*
 * Detaches topics from their parents and later reattaches them. prepare saves each topic's parent
 * and index. disable detaches every topic. enable reattaches each topic whose saved parent exists
 * and is not modified, then moves each reattached topic to its saved index.
 */
package cn.telnevia.Object.command;

import cn.telnevia.connection.Topic;
import cn.telnevia.mindmap.topic.TopicNodeBase;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/*删除节点的命令*/
public class SimpleDeleteCommand extends TopicListCommand {
    /**
     * Keyed by topic and created in prepare. enable and both saved-state getters need prepare to
     * have run.
     */
    private Map<TopicNodeBase, SavedState> savedStates;

    public SimpleDeleteCommand(List<TopicNodeBase> topics) {
        super(Messages.SimpleDeleteCommand_Delect, topics);
    }

    @Override
    public void prepare() {
        savedStates = new HashMap<TopicNodeBase, SavedState>();
        for (TopicNodeBase topic : getElements()) {
            savedStates.put(topic, new SavedState(topic));
        }
        super.prepare();
    }

    @Override
    public void disable() {
        for (TopicNodeBase topic : getElements()) {
            ((Topic) topic).attachToParent(null);
        }
        super.disable();
    }

    @Override
    public void enable() {
        List<TopicNodeBase> detachedTopics = new ArrayList<TopicNodeBase>();
        for (TopicNodeBase topic : getElements()) {
            SavedState savedState = savedStates.get(topic);
            // Topics with no saved parent, or whose saved parent reports isModified, stay
            // detached.
            if (savedState.parent != null && !savedState.parent.isModified()) {
                ((Topic) topic).attachToParent(savedState.parent);
                detachedTopics.add(topic);
            }
        }
        // Indexes are restored in a second pass after all reattachments, so each moveToIndex sees
        // every returned sibling. For example, siblings saved at indexes 1 and 3 are both attached
        // before either one moves.
        for (TopicNodeBase topic : detachedTopics) {
            topic.moveToIndex(savedStates.get(topic).index);
        }
        super.enable();
    }

    public TopicNodeBase getSavedParent(TopicNodeBase topic) {
        return savedStates.get(topic).parent;
    }

    public int getSavedIndex(TopicNodeBase topic) {
        return savedStates.get(topic).index;
    }

    @Override
    public void dispose() {
        if (savedStates != null) {
            savedStates.clear();
            savedStates = null;
        }
        super.dispose();
    }

    /**
     * Snapshot of a topic's parent and index taken at construction.
     */
    public class SavedState {
        public TopicNodeBase parent;
        public int index;

        public SavedState(TopicNodeBase topic) {
            parent = topic.getParent();
            index = topic.getIndex();
        }
    }
}

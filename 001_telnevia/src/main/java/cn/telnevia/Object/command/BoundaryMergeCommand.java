/*
 * Extends neighbouring boundaries of a parent so that they also take in a given topic. prepare
 * collects, from the parent's relations, boundaries that end just before the topic when the left
 * bit of mode is set, or start just after it when the right bit is set. disable moves the matching
 * end or start anchor onto the topic, and enable moves it back to the adjacent sibling. The list
 * is filled only in prepare, so prepare must run first.
 */
package cn.telnevia.Object.command;

import cn.telnevia.mindmap.topic.TopicNodeBase;
import cn.telnevia.mindmap.topic.TopicStyleHolder;
import cn.telnevia.mindmap.topic.TopicTree;
import cn.telnevia.observable.ObservableListApi;
import cn.telnevia.new_.undo.Command;

import java.util.ArrayList;
import java.util.List;

public class BoundaryMergeCommand extends Command implements TopicHolder {
    private TopicNodeBase topic;
    /**
     * Holds bit flags: 2 selects left-side boundaries and 1 selects right-side ones, so mode 3
     * selects both sides.
     */
    private int mode;
    private List<TopicTree> boundaries;

    public BoundaryMergeCommand(TopicNodeBase topic, int mode) {
        super(Messages.BoundaryMergeTopicCommand_MergeBoundary);
        this.topic = topic;
        this.mode = mode;
        this.boundaries = new ArrayList<>();
    }

    @Override
    public void prepare() {
        ObservableListApi<TopicTree> links = topic.getParent().getRelations();
        if (links != null) {
            for (TopicTree boundary : links) {
                // The non-short-circuit | evaluates both tests. For example, a topic at index 4
                // picks boundaries whose end index is 3 or whose start index is 5.
                boolean shouldAdd = (isLeftLinked() && boundary.getEndIndex() + 1 == topic.getIndex()) |
                        (isRightLinked() && boundary.getStartIndex() - 1 == topic.getIndex());
                if (shouldAdd) {
                    boundaries.add(boundary);
                }
            }
        }
        super.prepare();
    }

    private boolean isLeftLinked() {
        return (this.mode & 2) != 0;
    }

    private boolean isRightLinked() {
        return (this.mode & 1) != 0;
    }

    @Override
    public void disable() {
        for (TopicTree boundary : boundaries) {
            // The index test is repeated per side, so a boundary collected for one side has only
            // that anchor moved.
            if (isLeftLinked() && boundary.getEndIndex() + 1 == topic.getIndex()) {
                boundary.setEndAnchor(topic);
            }
            if (isRightLinked() && boundary.getStartIndex() - 1 == topic.getIndex()) {
                boundary.setStartAnchor(topic);
            }
        }
        super.disable();
    }

    @Override
    public void enable() {
        for (TopicTree boundary : boundaries) {
            // Undo finds the side from which child is now the topic, then restores the neighbour:
            // index - 1 for the end anchor and index + 1 for the start anchor. This relies on
            // sibling order being unchanged since disable.
            if (isLeftLinked() && boundary.getLastChild() == topic) {
                boundary.setEndAnchor(topic.getParent().getChildTopics().get(topic.getIndex() - 1));
            }
            if (isRightLinked() && boundary.getFirstChild() == topic) {
                boundary.setStartAnchor(topic.getParent().getChildTopics().get(topic.getIndex() + 1));
            }
        }
        super.enable();
    }

    @Override
    public TopicNodeBase getTopic() {
        return topic;
    }

    @Override
    public TopicStyleHolder getStyleHolder() {
        return (TopicStyleHolder) topic.getTextHolder();
    }

    @Override
    public void dispose() {
        topic = null;
        if (boundaries != null) {
            boundaries.clear();
            boundaries = null;
        }
        super.dispose();
    }
}

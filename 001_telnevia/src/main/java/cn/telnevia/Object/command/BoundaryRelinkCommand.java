/*
 * Hands the links that TopicUtils finds shared by the given topics to its superclass, then moves
 * the ends of the parents' other boundaries so they skip those topics. All computing happens in
 * the constructor, which stores each remaining boundary's original and adjusted first and last
 * child. disable sets the adjusted anchors before the superclass step, and enable restores the
 * original anchors. The four maps are filled together and always share the same keys.
 */
package cn.telnevia.Object.command;

import cn.telnevia.archive.TopicUtils;
import cn.telnevia.mindmap.topic.TopicNodeBase;
import cn.telnevia.mindmap.topic.TopicTree;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 调整其余连线的端点, 使其跳过给定的主题
 */
public class BoundaryRelinkCommand extends RemoveBoundaryCommand {
    /**
     * Holds anchors from before the change, which enable restores. The adjusted maps hold the
     * anchors that disable applies.
     */
    private Map<TopicTree, TopicNodeBase> originalFirst = new HashMap<TopicTree, TopicNodeBase>();
    private Map<TopicTree, TopicNodeBase> originalSecond = new HashMap<TopicTree, TopicNodeBase>();
    private Map<TopicTree, TopicNodeBase> adjustedFirst = new HashMap<TopicTree, TopicNodeBase>();
    private Map<TopicTree, TopicNodeBase> adjustedSecond = new HashMap<TopicTree, TopicNodeBase>();

    public BoundaryRelinkCommand(List<TopicNodeBase> topics) {
        super(TopicUtils.findSharedLinks(topics, true));

        // A set, so several topics under the same parent cause that parent's relations to be
        // scanned only once.
        Set<TopicNodeBase> parents = new HashSet<TopicNodeBase>();

        //获取主题的父节点
        for (TopicNodeBase element : topics) {
            parents.add(element.getParent());
        }

        //遍历父节点
        for (TopicNodeBase parent : parents) {
            List<TopicTree> links = parent.getRelations();
            if (links != null) {
                //找到父节点的所有边框 但是排除即将要删除的边框
                for (TopicTree link : links) {
                    // Skips boundaries already handed to the superclass. getBoundaries is
                    // populated here because super(...) ran first.
                    if (!getBoundaries().contains(link)) {
                        originalFirst.put(link, link.getFirstChild());
                        originalSecond.put(link, link.getLastChild());
                        adjustedFirst.put(link, link.getFirstChild());
                        adjustedSecond.put(link, link.getLastChild());
                        // Walks the start forward past every given topic. For example, a start at
                        // index 2 with given topics at 2 and 3 lands on index 4. This requires an
                        // unlisted sibling after them.
                        while (topics.contains(adjustedFirst.get(link))) {
                            adjustedFirst.put(link, parent.getChildTopics().get(adjustedFirst.get(link).getIndex() + 1));
                        }
                        // The same walk runs backward for the end. For example, index 5 with given
                        // topics at 4 and 5 lands on index 3.
                        while (topics.contains(adjustedSecond.get(link))) {
                            adjustedSecond.put(link, parent.getChildTopics().get(adjustedSecond.get(link).getIndex() - 1));
                        }
                    }
                }
            }
        }
    }

    @Override
    public void prepare() {
        super.prepare();
    }

    @Override
    public void disable() {
        // Anchors move before super.disable, so the shifted ends are in place when the superclass
        // step runs.
        for (TopicTree link : adjustedFirst.keySet()) {
            link.setStartAnchor(adjustedFirst.get(link));
        }
        for (TopicTree link : adjustedSecond.keySet()) {
            link.setEndAnchor(adjustedSecond.get(link));
        }
        super.disable();
    }

    @Override
    public void enable() {
        for (TopicTree link : originalFirst.keySet()) {
            link.setStartAnchor(originalFirst.get(link));
        }
        for (TopicTree link : originalSecond.keySet()) {
            link.setEndAnchor(originalSecond.get(link));
        }
        super.enable();
    }

    @Override
    public void dispose() {
        if (originalFirst != null) {
            originalFirst.clear();
            originalFirst = null;
        }
        if (originalSecond != null) {
            originalSecond.clear();
            originalSecond = null;
        }
        if (adjustedFirst != null) {
            adjustedFirst.clear();
            adjustedFirst = null;
        }
        if (adjustedSecond != null) {
            adjustedSecond.clear();
            adjustedSecond = null;
        }
        super.dispose();
    }
}

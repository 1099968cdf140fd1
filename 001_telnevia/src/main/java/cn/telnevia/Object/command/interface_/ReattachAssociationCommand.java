/*
 * Reconnects an association with a source-side step that does nothing. Disable syncs each pair in
 * the context's topic map through the owner's TreeSync before the inherited disable. Enable
 * recursively detaches each mapped value before the inherited enable.
 */
package cn.telnevia.Object.command.interface_;

import cn.telnevia.graph.TreeSync;
import cn.telnevia.mindmap.topic.TopicNodeBase;
import cn.telnevia.mindmap.topic.TopicStyleHolder;

import java.util.Map;
import java.util.Set;

/**
 * 重新连接关联命令
 */
public class ReattachAssociationCommand extends ReconnectAssociationCommand {

    public ReattachAssociationCommand(String label, TopicStyleHolder src,
                                      TopicStyleHolder dst) {
        super(label, src, dst);
    }

    @Override
    protected void reconnectSource() {
    }

    @Override
    public void disable() {
        TreeSync tm = getOwner().getStyleSet();
        Map subtopicMap = getContext().topicMap;
        for (TopicNodeBase to : (Set<TopicNodeBase>) subtopicMap.keySet()) {
            TopicNodeBase from = (TopicNodeBase) subtopicMap.get(to);
            // Entries whose value is null are skipped.
            if (from != null) {
                tm.syncTree(to, from);
            }
        }
        super.disable();
    }

    @Override
    public void enable() {
        TreeSync tm = getOwner().getStyleSet();
        Map subtopicMap = getContext().topicMap;
        for (TopicNodeBase to : (Set<TopicNodeBase>) subtopicMap.keySet()) {
            TopicNodeBase from = (TopicNodeBase) subtopicMap.get(to);
            // Detaching happens before the inherited enable, mirroring disable, where syncing
            // comes first.
            tm.detachRecursive(from);
        }
        super.enable();
    }

}

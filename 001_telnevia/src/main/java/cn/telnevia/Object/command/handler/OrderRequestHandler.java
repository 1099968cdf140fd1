/*
 * Handles navigation between topics and their reordering. Types 50 to 55 resolve a neighbouring
 * tree node through NoteNavigator (self, previous or next sibling, parent, first or last child)
 * and hand it to notifyGroup. Types 58 and 59 group the selected topics by parent, sort each group
 * by width and build one QuickMoveCommand. Every event is cast to Request to read its target, then
 * forwarded to the parent class.
 */
package cn.telnevia.Object.command.handler;

import cn.telnevia.Object.command.QuickMoveCommand;
import cn.telnevia.Object.editpart.branch.TopicPart;
import cn.telnevia.Object.notes.util.NoteNavigator;
import cn.telnevia.new_.context.EditorPartBase;
import cn.telnevia.new_.editpart.EditPartHost;
import cn.telnevia.new_.editpart.TreeNode;
import cn.telnevia.new_.model.Event;
import cn.telnevia.new_.model.Request;
import cn.telnevia.new_.view.NotifyingView;
import cn.telnevia.archive.TopicUtils;
import cn.telnevia.mindmap.topic.TopicNodeBase;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

// 处理主题导航和排序的请求处理类
public class OrderRequestHandler extends NotifyingView {

    public OrderRequestHandler(EditorPartBase context) {
        super(context);
    }

    @Override
    public EditorPartBase getContext() {
        // Narrows the context to the EditorPartBase given to the constructor.
        return (EditorPartBase) super.getContext();
    }

    // 处理导航和排序请求
    @Override
    public void handleEvent(Event req) {
        int type = req.getType();
        // Read before dispatch for every event, so any event reaching this handler must be a
        // Request.
        EditPartHost source = ((Request) req).getTarget();
        if (type == 50) { // 主动通知
            createAlignCommand(source, NoteNavigator.goSelf(source));
        } else if (type == 51) { // 主动通知
            createAlignCommand(source, NoteNavigator.goPreviousSibling(source));
        } else if (type == 52) { // 主动通知
            createAlignCommand(source, NoteNavigator.goNextSibling(source));
        } else if (type == 53) { // 主动通知
            createAlignCommand(source, NoteNavigator.goParent(source));
        } else if (type == 54) { // 主动通知
            createAlignCommand(source, NoteNavigator.goFirstChild(source));
        } else if (type == 55) { // 主动通知
            createAlignCommand(source, NoteNavigator.goLastChild(source));
        } else if (type == 59 || type == 58) { // 主动移动
            createOrderCommand((Request) req);
        }
        super.handleEvent(req);
    }

    // 通知目标节点
    private void createAlignCommand(TreeNode source, TreeNode next) {
        // Only the destination node found by NoteNavigator is used; the source argument plays no
        // part.
        notifyGroup((EditPartHost) next);
    }

    private void createOrderCommand(Request req) {
        if (!(req.getTarget() instanceof TopicPart)) {
            return;
        }
        // Code 58 means forward, which also sorts ascending by width; code 59 sorts descending.
        final boolean forward = req.getType() == 58;
        List<TopicNodeBase> list = groupAndSortSiblings(req.getChildren(), forward);
        // A null list means at least one topic may not move, and an empty list means no topic
        // parts were selected; in either case no command is made.
        if (list == null || list.isEmpty()) {
            return;
        }
        QuickMoveCommand command = new QuickMoveCommand(list, forward);
        registerListener(command);
    }

    // 将主题按父主题归类并按照宽度排序，如果有主题不能移动，返回null
    private List<TopicNodeBase> groupAndSortSiblings(List<EditPartHost> targets, final boolean ascending) {
        Map<TopicNodeBase, Set<TopicNodeBase>> result = new HashMap<TopicNodeBase, Set<TopicNodeBase>>();
        Comparator<TopicNodeBase> comp = new Comparator<TopicNodeBase>() {
            public int compare(TopicNodeBase o1, TopicNodeBase o2) {
                // With widths 30, 10 and 20 under one parent, ascending yields 10, 20, 30 and
                // descending yields 30, 20, 10.
                return ascending ? o1.getWidth() - o2.getWidth() : o2.getWidth() - o1.getWidth();
            }
        };
        for (EditPartHost next : targets) { // 将主题归类
            if (!(next instanceof TopicPart)) {
                continue;
            }
            TopicNodeBase model = ((TopicPart) next).getTopicModel();
            // One topic that cannot move cancels the whole batch rather than being skipped.
            if (!TopicUtils.canMoveTopic(model, ascending)) {
                return null;
            }
            TopicNodeBase parent = model.getParent();
            // Topics are keyed by their parent, so each group holds only siblings.
            Set<TopicNodeBase> siblings = result.get(parent);
            if (siblings == null) {
                siblings = new TreeSet<TopicNodeBase>(comp);
                result.put(parent, siblings);
            }
            siblings.add(model);
        }
        // 合并各组的结果
        List<TopicNodeBase> resultList = new ArrayList<TopicNodeBase>();
        // Groups are appended in HashMap iteration order, which is unspecified; only the order
        // inside each group follows width.
        for (Set<TopicNodeBase> items : result.values()) {
            resultList.addAll(items);
        }
        return resultList;
    }
}

/*
 * Helpers shared by the request handlers. collectNodes turns a request's selected parts into a
 * de-duplicated list of topic nodes, pushOne and filterSteps map topic nodes back to edit parts
 * through the context's saved state, and getPresenter reaches the map part through the root part.
 */
package cn.telnevia.Object.command.handler;

import cn.telnevia.mindmap.topic.TopicNodeBase;
import cn.telnevia.Object.editpart.branch.BranchPart;
import cn.telnevia.Object.editpart.branch.MapEditPart;
import cn.telnevia.Object.editpart.branch.TopicPart;
import cn.telnevia.Object.editor.tool.MindMapNormalContext;
import cn.telnevia.new_.editpart.EditPartHost;
import cn.telnevia.new_.editpart.TreeNode;
import cn.telnevia.new_.context.EditorPartBase;
import cn.telnevia.new_.view.ItemListView;
import cn.telnevia.archive.TopicUtils;
import cn.telnevia.new_.model.Request;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class BaseHandler extends ItemListView {
    public BaseHandler(EditorPartBase editorPart) {
        super(editorPart);
    }

    /**
     * Looks up the part stored for the topic in the saved state and passes it, cast to
     * EditPartHost, to notifyGroup.
     */
    protected void pushOne(TopicNodeBase topic) {
        notifyGroup((EditPartHost) getContext().getSavedState().lookup(topic));
    }

    protected void runBatch(List<TopicNodeBase> list) {
        // Context command 1 must be a MindMapNormalContext or this cast throws; the whole list
        // goes to processNodes in one call.
        MindMapNormalContext context = (MindMapNormalContext) getContext().getCommand(1);
        // Flag 2048 stays set only while the nodes are processed
        context.getSink().setFlag(2048, true);
        context.processNodes(list);
        context.getSink().setFlag(2048, false);
    }

    /**
     * Keeps input order; a node whose looked-up part is missing or not a TopicPart is dropped, so
     * the result can be shorter than the input.
     */
    protected List<TopicPart> filterSteps(List<TopicNodeBase> list) {
        List<TopicPart> parts = new ArrayList<>();
        for (TopicNodeBase node : list) {
            TreeNode part = getContext().getSavedState().lookup(node);
            if (part instanceof TopicPart) {
                parts.add((TopicPart) part);
            }
        }
        return parts;
    }

    protected TopicNodeBase resolveNode(Request entry) {
        return (TopicNodeBase) entry.getTarget().getData();
    }

    /**
     * Only TopicPart and BranchPart items count, and a repeated node keeps its first position;
     * note that z2 reaches filterTopics inverted, so (false, true) passes false.
     */
    protected List<TopicNodeBase> collectNodes(Request entry, boolean z, boolean z2) {
        List items = getItems(entry);
        List arrayList = new ArrayList();
        Iterator it = items.iterator();
        while (it.hasNext()) {
            EditPartHost part = (EditPartHost) it.next();
            if ((part instanceof TopicPart) || (part instanceof BranchPart)) {
                TopicNodeBase node = (TopicNodeBase) part.getData();
                if (!arrayList.contains(node)) {
                    arrayList.add(node);
                }
            }
        }
        return TopicUtils.filterTopics(arrayList, z, !z2);
    }

    protected MapEditPart getPresenter() {
        return getContext().getRootPart().getAdapter(MapEditPart.class);
    }

    protected void refreshConnections() {
        getPresenter().getConnectionPart().refreshChildren();
    }
    
}

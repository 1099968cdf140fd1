/*
 * Completes a topic drag by building one compound command that either copies or moves the dragged
 * topics onto a drop target. onHeader routes types 42 and 43 to handleDrag and then still calls
 * super.onHeader for every request. handleDrag saves and clears the viewer's root, anchor and
 * focus, builds per-topic commands at offset positions, and registers the compound command. It
 * then refreshes the viewer, runs the batch, restores the old root through the saved state, and
 * refreshes the editor view.
 */
package cn.telnevia.Object.command.handler;

import cn.telnevia.mindmap.topic.TopicNodeBase;
import cn.telnevia.mindmap.topic.TopicStyleHolder;
import cn.telnevia.Object.command.BoundaryRelinkCommand;
import cn.telnevia.Object.command.MoveCommand;
import cn.telnevia.Object.command.SingleBoundaryParentCommand;
import cn.telnevia.Object.command.Messages;
import cn.telnevia.Object.command.CopyToCommand;
import cn.telnevia.Object.editpart.branch.MapEditPart;
import cn.telnevia.Object.editpart.branch.TopicPart;
import cn.telnevia.Object.command.interface_.CompoundCommand;
import cn.telnevia.new_.context.EditorPartBase;
import cn.telnevia.new_.editpart.CommandExecutor;
import cn.telnevia.new_.editpart.TreeNode;
import cn.telnevia.new_.editpart.EditPartHost;
import cn.telnevia.new_.editpart.SelectionHolder;
import cn.telnevia.new_.model.SelectionRequest;
import cn.telnevia.new_.model.Request;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.draw2d.geometry.Dimension;
import org.eclipse.draw2d.geometry.Point;

/**
 * 拖拽编辑策略：拖拽结束时移动或复制节点。
 */
public class DragEditPolicy extends BaseHandler {
    public DragEditPolicy(EditorPartBase o) { super(o); }

    @Override
    public void onHeader(Request h) {
        if (h.getType() == 42 || h.getType() == 43)
            handleDrag((SelectionRequest) h);
        super.onHeader(h);
    }

    public void handleDrag(SelectionRequest c) {
        SelectionHolder viewer = (SelectionHolder) getContext().getRootPart();
        List less = collectNodes(c, true, false);
        Object compareDesc = null;
        // The root's data is captured before the root is cleared, because it is the key used later
        // to find the matching edit part again.
        if (viewer.getRoot() != null) compareDesc = viewer.getRoot().getData();
        viewer.setRoot(null);
        viewer.setAnchor((EditPartHost) null);
        viewer.setFocus((EditPartHost) null);
        List children = collectNodes(c, false, true);
        List descdesIds = filterSteps(children);
        CompoundCommand command;
        TopicNodeBase target = getDropTarget(c);
        // Each topic keeps its offset from the canvas origin: a figure at (150,80) with origin
        // (50,30) gives (100,50), so a drop at (200,200) places it at (300,250).
        Point nLoc = viewer.getAdapter(MapEditPart.class).getCanvasFigure().getOrigin();
        List list = new ArrayList();
        // The copy path adds only CopyToCommand entries, with no boundary relink or parent
        // commands.
        if (c.isFlag()) {
            // 复制节点到拖放位置
            for (TopicPart s : (List<TopicPart>) descdesIds) {
                Dimension p = s.getTopicFigure().getLocation2().getDifference(nLoc);
                Point q = c.getLocation().getTranslated(p);
                list.add(new CopyToCommand(s.getTopicModel(), target, c.getLevel(), q));
            }
            command = new CompoundCommand(Messages.CopyToCommand_Copy, list);
        } else {
            // In the move path the boundary relink command sits before every move and
            // SingleBoundaryParentCommand after them, both over the full collected list, while the
            // moves use the filtered list.
            list.add(new BoundaryRelinkCommand(children));
            for (TopicPart s : (List<TopicPart>) descdesIds) {
                Dimension p = s.getTopicFigure().getLocation2().getDifference(nLoc);
                Point q = c.getLocation().getTranslated(p);
                list.add(new MoveCommand(s.getTopicModel(), target, c.getLevel(), q));
            }
            list.add(new SingleBoundaryParentCommand(children));
            command = new CompoundCommand(Messages.ModifyPositionCommand_Move, list);
        }
        registerListener(command);
        CommandExecutor.refreshViewer(viewer);
        runBatch(less);
        // 恢复拖拽前的焦点节点
        if (compareDesc != null) {
            EditPartHost newTp = (EditPartHost) getContext().getSavedState().lookup(compareDesc);
            viewer.setRoot(newTp);
            if (newTp instanceof TopicPart) ((TopicPart) newTp).refreshAsync();
        }
        getContext().getEditorView().refresh(false);
    }

    /**
     * The request's tree part data is preferred; without it, the target's text holder root is used
     * as the drop target.
     */
    private TopicNodeBase getDropTarget(SelectionRequest c) {
        TreeNode t = c.getPart();
        if (t != null) return (TopicNodeBase) t.getData();
        return ((TopicStyleHolder) ((TopicNodeBase) c.getTarget().getData()).getTextHolder()).getRoot();
    }
}

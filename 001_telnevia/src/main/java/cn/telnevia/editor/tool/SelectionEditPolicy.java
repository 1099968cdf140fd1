/*
 * Drives node selection in an edit-part tree by moving the context's root and each node's action
 * state (markRedo, enableRedo, canRedo), guided by mouse, drag, key and action events and the
 * sink's bit flags. A mouse-up stores the anchor and button flags, and a left release then sends
 * the node through handleNode. That method sets the root, navigates from the stored target node,
 * rejects the node, or clears the connection. Selection drags and left-button moves hand the
 * target and anchor to child tools 5, 4 or 2. Action ids become requests, history undo, redo or
 * duplicateTop calls, or eraseConnection.
 */
package cn.telnevia.editor.tool;

import cn.telnevia.new_.model.SelectionRequest;
import cn.telnevia.new_.model.Request;
import cn.telnevia.new_.editpart.TreeNode;
import cn.telnevia.new_.editpart.EditPartHost;
import cn.telnevia.new_.editpart.EditPartUtils;
import cn.telnevia.new_.editpart.FigureEditPartContract;
import cn.telnevia.editor.event.ClickInfo;
import cn.telnevia.editor.event.DragInfo;
import cn.telnevia.editor.event.KeyInfo;
import cn.telnevia.new_.undo.HistoryTarget;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.eclipse.draw2d.geometry.Point;

public class SelectionEditPolicy extends PointerTool {

    /**
     * Overwritten on every mouse-up and passed as the anchor to each child tool this policy
     * prepares.
     */
    private Point anchor = null;
    /**
     * Base node for navigateTo; null means the next navigateTo starts from the context's root.
     */
    private EditPartHost targetNode = null;

    @Override
    protected void onActivate() {
        super.onActivate();
    }

    public void setAnchor(Point anchor) {
        this.anchor = anchor;
    }

    protected Point getAnchor() {
        return anchor;
    }

    public void setTargetNode(EditPartHost node) {
        this.targetNode = node;
    }

    public EditPartHost getTargetNode() {
        return this.targetNode;
    }

    /**
     * Only this node's state changes, whereas rejectNode and eraseConnection enable redo across
     * the whole context.
     */
    public void reconnect(EditPartHost nodeToConnect) {
        nodeToConnect.getActionState().enableRedo();
        setTargetNode(null);
        getContext().setRoot(nodeToConnect);

        getViewer().getEditorView().refresh(false);
    }

    public void eraseConnection() {
        EditPartUtils.enableRedoRecursive(getContext());
        setTargetNode(null);
        getContext().setRoot(null);

        getViewer().getEditorView().refresh(false);
    }

    public int getDepth() {
        return 1;
    }

    @Override
    public void handleMouseDown(ClickInfo evt) {
        EditPartHost target = (EditPartHost) evt.target;
        // Style 11 clears the navigation base and hands the node to child tool 6 through
        // returnNode.
        if (isStyleSet(target, 11)) {
            setTargetNode(null);
            returnNode(target);
        }
    }

    @Override
    public void handleMouseUp(ClickInfo evt) {
        EditPartHost target = (EditPartHost) evt.target;
        getSink().setFlag(64, true);
        // Flag 256 ends up true exactly when a non-left button was released; handleSelection
        // checks it before anything else.
        if (!evt.leftButton) {
            getSink().setFlag(256, true);
        } else {
            getSink().setFlag(256, false);
        }
        this.anchor = evt.location;
        if (evt.leftButton) {
            handleNode(target);
        }
    }

    protected void handleNode(EditPartHost node) {
        // With style 4, flag 4 makes the node the root outright. Otherwise a node already
        // reporting canRedo is left alone. A node that does not is navigated to when flag 8 is set
        // and a root exists, or rejected otherwise. Without style 4, eraseConnection runs unless
        // flag 4 is set.
        if(isStyleSet(node, 4)) {
            if (getSink().getFlag(4)) {
                getContext().setRoot(node);
            } else if(!node.getActionState().canRedo()){
                if (getSink().getFlag(8) && getContext().getRoot() != null) {
                    navigateTo(node);
                } else {
                    rejectNode(node);
                }
            }
        } else {
            if (!getSink().getFlag(4)) {
                eraseConnection();
            }
        }
    }

    @Override
    public void handleSelection(DragInfo evt) {
        setTargetNode(null);

        // Target node and mouse location are reset even when flag 1024 makes the method return
        // early.
        setMouseLocation(evt.location);

        EditPartHost target = (EditPartHost) evt.target;

        if (getSink().getFlag(1024)) {
            return;
        }

        // Checked in order: flag 256 picks child 5, else style 2 picks child 4, else a target
        // equal to the context picks child 2; otherwise nothing is attached.
        AutoScrollTool proxy = null;
        if (getSink().getFlag(256)) {
            proxy = (AutoScrollTool) lookupChild(5);
        } else if (isStyleSet(target, 2)) {
            proxy = (AutoScrollTool) lookupChild(4);
        } else if (target == getContext()) {
            proxy = (AutoScrollTool) lookupChild(2);
        }

        if (proxy != null) {
            // For a DragTool over a style-4 node that does not report canRedo, the node is marked
            // before the child takes over.
            if(proxy instanceof DragTool && isStyleSet(target, 4) && !target.getActionState().canRedo()) {
                removeFeedback(target);
            }
            proxy.setTarget((FigureEditPartContract) target);
            proxy.setAnchor(this.anchor);
            attachChild(prepareChild(proxy));
            // The event is forwarded only if the attached child's flag 1 is set after preparation.
            if (proxy.getSink().getFlag(1)) {
                proxy.handleSelection(evt);
            }
        }
    }

    @Override
    public void handleMouseMove(ClickInfo evt) {
        if (evt.leftButton) {
            // Runs only with the left button and none of flags 8, 4 and 2; child 5 gets the anchor
            // stored at the last mouse-up.
            if (!getSink().getFlag(8) && !getSink().getFlag(4) && !getSink().getFlag(2)) {
                MoveTool tool = (MoveTool) lookupChild(5);
                tool.setTarget((FigureEditPartContract) evt.target);
                tool.setAnchor(this.anchor);
                attachChild(prepareChild(tool));
            }
        }
    }

    @Override
    public void handleHover(ClickInfo evt) {
        EditPartHost target = (EditPartHost) evt.target;
        if (isStyleSet(target, 4)) {
            getContext().setAnchor(target);
        }
        super.handleHover(evt);
    }

    @Override
    public void handleDragStart(ClickInfo evt) {
        getSink().setFlag(16, true);
    }

    @Override
    public void handleDragEnd(ClickInfo evt) {
        setMouseLocation(evt.location);
        getSink().setFlag(16, false);
    }

    @Override
    public void handleDragExit(ClickInfo evt) {
        // Flags 1024 and 64 are cleared first, so handleSelection stops returning early after any
        // drag exit. Flag 4 then connects style-4 nodes. Without flag 4, a non-left exit clears
        // 256 and rejects a style-4 node that does not report canRedo.
        getSink().setFlag(1024, false);
        getSink().setFlag(64, false);
        EditPartHost target = (EditPartHost) evt.target;

        if (getSink().getFlag(4)) {
            if (isStyleSet(target, 4)) {
                connectNode(target);
            }
        } else if (!evt.leftButton) {
            getSink().setFlag(256, false);
            if(isStyleSet(target, 4) && !target.getActionState().canRedo()) {
                rejectNode(target);
            }
        }
    }

    @Override
    public void handleAction(int typeId) {
        // Handled before the switch with the same createRequest call the grouped cases use.
        if (typeId == 41) {
            handleRequest(createRequest(41));
            return;
        }

        switch (typeId) {
            case 50:
            case 51:
            case 52:
            case 53:
            case 54:
            case 55:
                handleRequest(createRequest(typeId));
                break;
            case 24:
                // Undo, redo (23) and duplicateTop (25) act on the viewer's print-settings history
                // and do nothing when it reports the step is not possible.
                HistoryTarget undoableObj = getViewer().getPrintSettings();
                if(undoableObj.canUndo()) {
                    undoableObj.undo();
                }
                break;
            case 23:
                HistoryTarget redoableObj = getViewer().getPrintSettings();
                if(redoableObj.canRedo()) {
                    redoableObj.redo();
                }
                break;
            case 25:
                HistoryTarget bTarget = getViewer().getPrintSettings();
                if(bTarget.isCurrentComposite()) {
                    bTarget.duplicateTop();
                }
                break;
            case 10:
            case 11:
            case 12:
            case 13:
            case 14:
                // Ids 10 to 14 and unlisted ids get a plain Request instead of going through
                // createRequest.
                handleRequest(new Request(typeId));
                break;
            case 20:
            case 21:
            case 22:
                handleRequest(createRequest(typeId));
                break;
            case 15:
                handleRequest(createRequest(typeId));
                break;
            case 60:
            case 61:
            case 62:
            case 63:
                handleRequest(createRequest(typeId));
                break;
            case 5:
                eraseConnection();
                break;
            default:
                handleRequest(new Request(typeId));
                break;
        }
    }

    @Override
    public void dispatchRequest(Request request) {
        int type = request.getType();
        // Type 4 enables redo across the context, marks each listed child and makes the request's
        // target the root. Type 6 rejects the target, 33 returns it, and other types go to the
        // superclass.
        if (type == 4) {
            EditPartUtils.enableRedoRecursive(getContext());
            for (EditPartHost e : request.getChildren()) {
                removeFeedback(e);
            }
            getContext().setRoot(request.getTarget());
        } else if(type == 6) {
            rejectNode(request.getTarget());
        } else if(type == 33) {
            returnNode(request.getTarget());
        } else {
            super.dispatchRequest(request);
        }
    }

    public void removeFeedback(TreeNode node) {
        node.getActionState().markRedo();
    }

    protected void rejectNode(EditPartHost nodeToConnect) {
        // Redo is enabled across the whole context before this node is marked. The root moves and
        // the view refreshes only if the node then reports canRedo.
        EditPartUtils.enableRedoRecursive(getContext());
        setTargetNode(null);
        removeFeedback(nodeToConnect);

        if (nodeToConnect.getActionState().canRedo()) {
            getContext().setRoot(nodeToConnect);

            getViewer().getEditorView().refresh(false);
        }
    }

    protected void connectNode(EditPartHost nodeToConnect) {
        // A node already reporting canRedo is reconnected, which refreshes once; the later check
        // refreshes again while it still reports canRedo.
        if(nodeToConnect.getActionState().canRedo()) {
            reconnect(nodeToConnect);
        } else {
            removeFeedback(nodeToConnect);
        }
        setTargetNode(null);

        if (nodeToConnect.getActionState().canRedo()) {
            getViewer().getEditorView().refresh(false);
        }
    }

    protected void navigateTo(EditPartHost nodeToConnect) {
        // Example: with no target and root R, clicking N sets the target to R and marks R and N.
        // The target stays R for the next navigateTo call.
        if (getTargetNode() == null) {
            setTargetNode(getContext().getRoot());
        }

        List<EditPartHost> edits = pairNodes(getTargetNode(), nodeToConnect);
        // pairNodes here always returns a two-element list, so this guard only matters for
        // overrides.
        if(edits == null || edits.isEmpty()) {
            return;
        }

        EditPartUtils.enableRedoRecursive(getContext());
        for (EditPartHost p : edits) {
            removeFeedback(p);
        }

        if(nodeToConnect.getActionState().canRedo()) {
            getContext().setRoot(nodeToConnect);
            getViewer().getEditorView().refresh(false);
        }
    }

    protected List<EditPartHost> pairNodes(EditPartHost base, EditPartHost anchor) {
        return Arrays.asList(base, anchor);
    }

    protected void returnNode(EditPartHost node) {
        // The node is rejected first, then becomes the target of child 6, which is then attached.
        rejectNode(node);
        ((TextEditTool)lookupChild(6)).setTarget((FigureEditPartContract) node);
        attachChild(resolveChild(6));
    }

    protected List<TreeNode> collectParts(TreeNode rp) {
        ArrayList<TreeNode> ret = new ArrayList<TreeNode>();
        collectParts(ret, rp);
        return ret;
    }

    /**
     * Pre-order walk adds a node before its descendants. Example: A (canRedo) with children B
     * (not) and C (canRedo) gives [A, C].
     */
    protected void collectParts(List<TreeNode> ret, TreeNode rec) {
        if(rec.getActionState().canRedo()) {
            ret.add(rec);
        }
        for(TreeNode child : rec.getChildren()){
            collectParts(ret, child);
        }
    }

    @Override
    protected Request ensureSelection(Request request) {
        // The request is rebuilt with every node under the context that reports canRedo.
        return createRequest(request, collectParts((TreeNode) getContext()));
    }

    @Override
    public void handleKeyDown(KeyInfo evt) {
        super.handleKeyDown(evt);
        // Keys are ignored while flag 4 is set. The six codes map in order to ids 50 through 55
        // and go through handleAction.
        if(!getSink().getFlag(4)) {
            // arrow, Home and End keys
            switch (evt.keyCode) {
                case 16777217:
                    handleAction(50);
                    break;
                case 16777218:
                    handleAction(51);
                    break;
                case 16777219:
                    handleAction(52);
                    break;
                case 16777220:
                    handleAction(53);
                    break;
                case 16777223:
                    handleAction(54);
                    break;
                case 16777224:
                    handleAction(55);
                    break;
                default:
                    break;
            }
        }
    }
}

/*
 * Turns clipboard requests into undoable commands: request type 20 builds a copy command, 21 a cut
 * command and 22 a paste command, while 109 and 110 produce none. The target edit part picks the
 * variant, topic or image parts for copy and cut, topic parts or the map canvas for paste. For
 * paste, the clipboard state picks the command class. Any command found goes to registerListener,
 * and its element list, if it has one, goes to runBatch; otherwise the request falls through to
 * the superclass.
 */
package cn.telnevia.Object.command.handler;

import cn.telnevia.Object.clipboard.ClipboardHandler;
import cn.telnevia.Object.clipboard.CopyAction;
import cn.telnevia.Object.clipboard.CopyImageAction;
import cn.telnevia.Object.clipboard.CutAction;
import cn.telnevia.Object.clipboard.CutImageAction;
import cn.telnevia.Object.command.AddImageCommand;
import cn.telnevia.Object.clipboard.PasteObjectAction;
import cn.telnevia.Object.clipboard.SimplePasteCommand;
import cn.telnevia.Object.command.ElementListProvider;
import cn.telnevia.Object.clipboard.PasteCommand;
import cn.telnevia.Object.editpart.branch.ImagePart;
import cn.telnevia.Object.editpart.branch.MapEditPart;
import cn.telnevia.Object.editpart.branch.TopicPart;
import cn.telnevia.app.AppConstants;
import cn.telnevia.mindmap.topic.TopicNodeBase;
import cn.telnevia.mindmap.topic.TopicStyleHolder;
import cn.telnevia.model.class_.DiagramItem;
import cn.telnevia.new_.context.EditorPartBase;
import cn.telnevia.new_.editpart.EditPartHost;
import cn.telnevia.new_.model.LocatedItem;
import cn.telnevia.new_.model.Request;
import cn.telnevia.new_.undo.Command;

import org.eclipse.draw2d.geometry.Point;

/**
 * 剪贴板编辑策略：根据请求类型创建复制/剪切/粘贴命令。
 */
public class CreationEditPolicy extends BaseHandler {
    public CreationEditPolicy(EditorPartBase o) { super(o); }

    @Override
    public void onHeader(Request h) {
        int t = h.getType();
        Command c = null;
        if (t == 20) c = createNodeCommand(h);
        else if (t == 21) c = createEdgeCommand(h);
        else if (t == 22) c = createTextCommand(h);
        else if (t == 109) c = createGroupCommand(h);
        else if (t == 110) c = createBendCommand(h);
        // A null command covers unknown types, the two stub types, unsupported targets and
        // unhandled clipboard states; all of these reach super.onHeader so other handling still
        // applies.
        if (c != null) {
            registerListener(c);
            // Only commands that expose an element list trigger runBatch; plain commands are only
            // registered.
            if (c instanceof ElementListProvider) {
                runBatch(((ElementListProvider) c).getElements());
            }
        } else {
            super.onHeader(h);
        }
    }

    /**
     * Topic parts copy the nodes gathered by collectNodes(h, true, true); image parts copy the
     * image item together with the owning topic's model; any other target yields null.
     */
    public Command createNodeCommand(Request h) {
        EditPartHost p = h.getTarget();
        if (p instanceof TopicPart) {
            return new CopyAction(collectNodes(h, true, true));
        }
        if (p instanceof ImagePart) {
            ImagePart s = (ImagePart) p;
            return new CopyImageAction(s.getTopicItem(), s.getTopicPart().getModelPart().getTopicModel());
        }
        return null;
    }

    /**
     * Mirrors createNodeCommand but builds cut actions, and collects topic nodes with the second
     * flag false instead of true.
     */
    public Command createEdgeCommand(Request h) {
        EditPartHost p = h.getTarget();
        if (p instanceof TopicPart) {
            return new CutAction(collectNodes(h, false, true));
        }
        if (p instanceof ImagePart) {
            ImagePart s = (ImagePart) p;
            return new CutImageAction(s.getTopicItem(), s.getTopicPart().getModelPart().getTopicModel());
        }
        return null;
    }

    /**
     * Clipboard states 1 and 2 both map to the simple paste on a topic and to PasteObjectAction on
     * the map, while state 3 uses the clipboard's stored item (topic and size); any other state
     * returns null.
     */
    public Command createTextCommand(Request h) {
        EditPartHost p = h.getTarget();
        if (p instanceof TopicPart) {
            TopicNodeBase s = ((TopicPart) p).getTopicModel();
            ClipboardHandler cb = AppConstants.getCurrentModel();
            // 按剪贴板状态选择粘贴方式
            int st = cb.getState();
            if (st == 2) return new SimplePasteCommand(s);
            if (st == 3) {
                DiagramItem d = cb.getCommand();
                return new AddImageCommand(collectNodes(h, true, false),
                        d.getTopic(), d.getSize());
            }
            if (st == 1) return new SimplePasteCommand(s);
        } else if (p instanceof MapEditPart) {
            ClipboardHandler cb = AppConstants.getCurrentModel();
            TopicStyleHolder c = ((MapEditPart) p).getModel();
            // Only a LocatedItem request carries a drop point; otherwise the paste command
            // receives a null location.
            Point pt = (h instanceof LocatedItem)
                    ? ((LocatedItem) h).getLocation() : null;
            int st = cb.getState();
            if (st == 2 || st == 1) return new PasteObjectAction(c, pt);
            if (st == 3) return new PasteCommand(c, pt);
        }
        return null;
    }

    /**
     * Both return null, so types 109 and 110 always fall through to super.onHeader.
     */
    public Command createGroupCommand(Request h) { return null; }
    public Command createBendCommand(Request h) { return null; }
}

/*
 * Forwards actions, selections and requests to the viewer's current command, but only while sink
 * flag 1 is set, and switches back to child tool 1 before each forward. Mouse-up and drag-end
 * store the pointer location before the superclass runs. A non-left mouse-up also sets flag 512 on
 * the current command's sink. Escape also returns to child 1.
 */
package cn.telnevia.editor.tool;

import cn.telnevia.new_.model.SelectionRequest;
import cn.telnevia.new_.model.Request;
import cn.telnevia.editor.event.ClickInfo;
import cn.telnevia.editor.event.KeyInfo;

import org.eclipse.swt.SWT;

public class ConnectionEditPolicy extends PointerTool {

    public int getDepth() {
        return 3;
    }

    public void eraseFeedback() {
        attachChild(resolveChild(1));
    }

    /**
     * Child 1 is attached before the current command is fetched, so the call goes to whatever
     * command is current after that switch.
     */
    @Override
    public void handleAction(int mode) {
        if (getSink().getFlag(1)) {
            eraseFeedback();
            getViewer().getCurrentCommand().handleAction(mode);
        }
    }

    @Override
    public void selectAt(SelectionRequest request) {
        if (getSink().getFlag(1)) {
            eraseFeedback();
            ((PointerTool) getViewer().getCurrentCommand()).selectAt(request);
        }
    }

    @Override
    public void handleRequest(Request context) {
        if (getSink().getFlag(1)) {
            eraseFeedback();
            getViewer().getCurrentCommand().handleRequest(context);
        }
    }

    @Override
    public void dispatchRequest(Request request) {
        if (getSink().getFlag(1)) {
            eraseFeedback();
            ((PointerTool) getViewer().getCurrentCommand()).dispatchRequest(request);
        }
    }

    protected void hideFeedback() {
        attachChild(resolveChild(1));
    }

    protected void onAfterDrag(ClickInfo evt) {
    }

    @Override
    public void handleDragEnd(ClickInfo evt) {
        // Stored before super so the superclass handler sees the drag's end point.
        setMouseLocation(evt.location);
        super.handleDragEnd(evt);
        onAfterDrag(evt);
    }

    @Override
    protected Tool prepareChild(Tool tool) {
        Tool ret = super.prepareChild(tool);
        // Both tool kinds get the current mouse location as anchor. Every prepared child also gets
        // sink flag 1024, whatever its type. That flag makes a SelectionEditPolicy child return
        // early from handleSelection until its handleDragExit clears it.
        if(ret instanceof AutoScrollTool) {
            ((AutoScrollTool)ret).setAnchor(getMouseLocation());
        } else if(ret instanceof SelectionEditPolicy) {
            ((SelectionEditPolicy)ret).setAnchor(getMouseLocation());
        }

        ((AbstractTool) ret).getSink().setFlag(1024, true);
        return ret;
    }

    @Override
    public void handleMouseUp(ClickInfo evt) {
        setMouseLocation(evt.location);
        super.handleMouseUp(evt);
        // A left release only returns to child 1; any other button also marks the current
        // command's sink with flag 512.
        if (evt.leftButton) {
            hideFeedback();
        } else {
            eraseFeedback();
            ((AbstractTool)getViewer().getCurrentCommand()).getSink().setFlag(512, true);
        }
    }

    @Override
    public void handleKeyDown(KeyInfo evt) {
        super.handleKeyDown(evt);
        // Escape
        if(evt.character == SWT.ESC) {
            eraseFeedback();
        }
    }
}

package cn.telnevia.editor.tool;

import cn.telnevia.editor.command.Action;
import cn.telnevia.editor.command.Request;
import cn.telnevia.editor.event.ClickInfo;
import cn.telnevia.editor.event.KeyInfo;

public class ConnectionEditPolicy extends PointerTool {

    public int getDepth() {
        return 3;
    }

    protected void eraseFeedback() {
        attachChild(resolveChild(1));
    }

    @Override
    public void handleAction(int mode) {
        if (getFlags().hasFlag(1)) {
            eraseFeedback();
            getViewer().getCurrentCommand().handleAction(mode);
        }
    }

    @Override
    public void selectAt(Request request) {
        if (getFlags().hasFlag(1)) {
            eraseFeedback();
            ((PointerTool) getViewer().getCurrentCommand()).selectAt(request);
        }
    }

    @Override
    public void handleCommand(Action context) {
        if (getFlags().hasFlag(1)) {
            eraseFeedback();
            getViewer().getCurrentCommand().handleCommand(context);
        }
    }

    @Override
    public void dispatchRequest(Request request) {
        if (getFlags().hasFlag(1)) {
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
        updateLocation(evt.location);
        super.handleDragEnd(evt);
        onAfterDrag(evt);
    }

    @Override
    protected Tool prepareTool(Tool tool) {
        Tool ret = super.prepareTool(tool);
        if(ret instanceof ConnectionTool) {
            ((ConnectionTool)ret).setAnchor(getMouseLocation());
        } else if(ret instanceof SelectionEditPolicy) {
            ((SelectionEditPolicy)ret).setAnchor(getMouseLocation());
        }

        ((AbstractTool) ret).getFlags().setFlag(1024, true);
        return ret;
    }

    @Override
    public void handleMouseUp(ClickInfo evt) {
        updateLocation(evt.location);
        super.handleMouseUp(evt);
        if (evt.leftButton) {
            hideFeedback();
        } else {
            eraseFeedback();
            ((AbstractTool)getViewer().getCurrentCommand()).getFlags().setFlag(512, true);
        }
    }

    @Override
    public void handleKeyDown(KeyInfo evt) {
        super.handleKeyDown(evt);
        // Escape
        if(evt.character == 27) {
            eraseFeedback();
        }
    }
}

/*
 * Text editing tool that ends editing on clicks outside its target, on Enter or Escape keys, and
 * on most actions and requests, then passes those events on to the viewer's current command.
 * Subclasses supply the StyledText widget and the key hooks.
 */
package cn.telnevia.editor.tool;

import cn.telnevia.new_.editpart.EditPartHost;
import cn.telnevia.new_.editpart.FigureEditPartContract;
import cn.telnevia.editor.event.ClickInfo;
import cn.telnevia.editor.event.KeyInfo;
import cn.telnevia.new_.model.Request;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StyledText;

/**
 * 文本编辑工具
 */
public abstract class TextEditTool extends PointerTool {

	private FigureEditPartContract target;

	@Override
	public int getDepth() {
		return 6;
	}

	public FigureEditPartContract getTarget() {
		return target;
	}

	public void setTarget(FigureEditPartContract target) {
		this.target = target;
	}

	@Override
	protected void onActivate() {
		super.onActivate();
		// Sink flags 4, 8 and 2 are reset on each activation. A set target that fails
		// isTargetValid then triggers attachChild(resolveChild(1)) at once.
		clearFlags();
		if (getTarget() != null && !isTargetValid(getTarget())) {
			attachChild(resolveChild(1));
		}
	}

	protected void clearFlags() {
		getSink().setFlag(4, false);
		getSink().setFlag(8, false);
		getSink().setFlag(2, false);
	}

	protected boolean isTargetValid(FigureEditPartContract target) {
		return true;
	}

	protected void beginEdit() {
		attachChild(resolveChild(1));
	}

	protected void endEdit() {
		attachChild(resolveChild(1));
	}

	public abstract StyledText getTextWidget();

	@Override
	public void handleAction(int actionId) {
		if (actionId == 20) {
			onKeyEnter();
		} else if (actionId == 21) {
			onKeyPrevious();
		} else if (actionId == 22) {
			onKeyNext();
		} else if (actionId == 41) {
			onKeyHome();
		} else if (actionId == 34) {
			beginEdit();
		} else if (actionId == 35) {
			endEdit();
		} else {
			// For actions not listed above, 24 begins editing and any other ends it, and all but
			// 30 are forwarded. For example, 24 begins editing and is then forwarded, while 30
			// only ends editing.
			if (actionId == 24) {
				beginEdit();
			} else {
				endEdit();
			}
			if (actionId != 30) {
				getViewer().getCurrentCommand().handleAction(actionId);
			}
		}
	}

	protected void onKeyEnter() {
	}

	protected void onKeyPrevious() {
	}

	protected void onKeyNext() {
	}

	protected void onKeyHome() {
	}

	@Override
	public void handleRequest(Request request) {
		// Type 30 keeps the edit open; every request, type 30 included, goes on to the current
		// command.
		if (request.getType() != 30) {
			endEdit();
		}
		getViewer().getCurrentCommand().handleRequest(request);
	}

	@Override
	public void handleMouseUp(ClickInfo click) {
		if (click.target != getTarget()) {
			endEdit();
			getViewer().getCurrentCommand().handleMouseUp(click);
		} else {
			super.handleMouseUp(click);
		}
	}

	@Override
	public void handleKeyEvent(KeyInfo key) {
		// A null key counts like Enter or Escape: it ends editing and skips the default key
		// handling.
		if (key == null
				|| key.character == SWT.CR
				|| key.character == SWT.ESC
				|| key.character == SWT.KEYPAD_CR) {
			endEdit();
		} else {
			super.handleKeyEvent(key);
		}
	}

	@Override
	public void handleHover(ClickInfo click) {
		EditPartHost host = (EditPartHost) click.target;
		// Hovering a part whose policy has node 4 makes it the context anchor;
		// PointerTool.handleClick clears it again.
		if (isStyleSet(host, 4)) {
			getContext().setAnchor(host);
		}
		super.handleHover(click);
	}
}

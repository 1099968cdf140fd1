/*
 * Drag tool that reports the pointer to onDragMove after each auto-scroll step. It passes actions,
 * selections and requests to the viewer's current command after disposing itself, but only while
 * sink flag 1 is set; otherwise they are dropped.
 */
package cn.telnevia.editor.tool;

import cn.telnevia.new_.model.Request;
import cn.telnevia.new_.model.SelectionRequest;

import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.geometry.Point;

/**
 * 拖拽工具
 */
public abstract class DragTool extends AutoScrollTool {

	@Override
	public int getDepth() {
		return 4;
	}

	@Override
	protected void autoScroll(Point point) {
		super.autoScroll(point);
		// Receives the point as passed in, before the scroll shift applied to the mouse location.
		onDragMove(point);
	}

	protected void onDragMove(Point point) {
	}

	protected IFigure getFeedback() {
		return null;
	}

	@Override
	public void handleAction(int actionId) {
		if (getSink().getFlag(1)) {
			dispose();
			getViewer().getCurrentCommand().handleAction(actionId);
		}
	}

	@Override
	public void selectAt(SelectionRequest request) {
		// Here the current command must be a PointerTool, or the cast fails.
		if (getSink().getFlag(1)) {
			dispose();
			((PointerTool) getViewer().getCurrentCommand()).selectAt(request);
		}
	}

	@Override
	public void handleRequest(Request request) {
		if (getSink().getFlag(1)) {
			dispose();
			getViewer().getCurrentCommand().handleRequest(request);
		}
	}

	@Override
	public void dispatchRequest(Request request) {
		if (getSink().getFlag(1)) {
			dispose();
			((PointerTool) getViewer().getCurrentCommand()).dispatchRequest(request);
		}
	}
}

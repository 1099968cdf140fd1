/*
 * Tool that pans the slide show by dragging and zooms it with the wheel. handleMouseUp stores the
 * current view location, and each drag then scrolls to that stored origin minus the drag delta, so
 * handleMouseUp must run before handleSelection. A mouse down resets the zoom to 1.0.
 */
package cn.telnevia.editor.slideshow;

import cn.telnevia.editor.event.ClickInfo;
import cn.telnevia.editor.event.DragInfo;
import cn.telnevia.editor.event.WheelInfo;
import cn.telnevia.editor.event.KeyInfo;
import cn.telnevia.editor.tool.AbstractTool;

import org.eclipse.draw2d.geometry.Point;

public class SlideShowTool extends AbstractTool {

	private Point origin = null;

	public int getDepth() {
		return 1;
	}
	
	@Override
	public void keyReleased(KeyInfo info) {
		
	}

	@Override
	public SlideShowModel getViewer() {
		return (SlideShowModel) super.getViewer();
	}
	
	/**
	 * Example: an origin of (100, 50) and a delta of (30, -10) scroll to (70, 60).
	 */
	@Override
	public void handleSelection(DragInfo d) {
		getViewer().getEditorView().scrollToPoint(
				origin.getTranslated(d.getDelta().getNegated()));
		
	}

	@Override
	public void handleMouseUp(ClickInfo c) {
		origin = getViewer().getEditorView().getViewLocation2();
	}

	@Override
	public void handleDragExit(ClickInfo c) {
		
	}

	/**
	 * Acts only when the sink's flag 4 is set. A doubleClick value of true zooms in and false
	 * zooms out, and doit is cleared so the event goes no further.
	 */
	@Override
	public void handleNotification(WheelInfo wheel) {
		if (getSink().getFlag(4)) {
			if (wheel.doubleClick) {
				getViewer().getRootViewNode().zoomIn();
			} else {
				getViewer().getRootViewNode().zoomOut();
			}
			wheel.doit = false;
		}
	}

	@Override
	public void handleMouseDown(ClickInfo c) {
		getViewer().getRootViewNode().setZoom(1.0);
	}

}

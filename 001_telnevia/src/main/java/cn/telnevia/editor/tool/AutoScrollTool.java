/*
 * Scrolls the editor view while a drag pointer is outside its client area, rescheduling itself
 * every 200 ms until a drag exit or Escape. DragTool and ResizeTool override autoScroll, so each
 * timer step also runs their hooks.
 */
package cn.telnevia.editor.tool;

import cn.telnevia.new_.editpart.FigureEditPartContract;
import cn.telnevia.editor.event.ClickInfo;
import cn.telnevia.editor.event.DragInfo;
import cn.telnevia.editor.event.KeyInfo;

import org.eclipse.draw2d.geometry.Point;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Display;

/**
 * 自动滚动工具
 */
public abstract class AutoScrollTool extends PointerTool {

	private FigureEditPartContract target;
	private Point lastLocation;
	/**
	 * False while a scroll is pending; handleDragExit and dispose set it back to true, which stops
	 * the timer chain.
	 */
	private boolean scrollReady = true;
	private final Runnable scrollTask = new Runnable() {
		public void run() {
			if (!scrollReady) {
				autoScroll(getMouseLocation());
			}
		}
	};

	public FigureEditPartContract getEditPart() {
		return target;
	}

	public void setTarget(FigureEditPartContract target) {
		this.target = target;
	}

	@Override
	public void handleSelection(DragInfo drag) {
		super.handleSelection(drag);
		setMouseLocation(drag.location);
		autoScroll(getMouseLocation());
	}

	protected void autoScroll(Point p) {
		Rectangle b = getViewer().getEditorView().getClientArea2();
		int dx = 0;
		int dy = 0;
		if (p.x < b.x) {
			dx = p.x - b.x;
		} else if (p.x > b.right()) {
			dx = p.x - b.right();
		}
		if (p.y < b.y) {
			dy = p.y - b.y;
		} else if (p.y > b.bottom()) {
			dy = p.y - b.bottom();
		}
		// The overshoot is halved with truncation toward zero, then clamped to [-5, 5]. For
		// example, 14 px past the right edge gives 5, 3 px left of the left edge gives -1, and 1
		// px past an edge gives 0, so no scroll happens.
		dx = Math.max(-5, Math.min(5, dx / 2));
		dy = Math.max(-5, Math.min(5, dy / 2));
		if (dx != 0 || dy != 0) {
			getViewer().getEditorView().scrollBy(dx, dy);
			// The stored pointer is moved by the same amount, and the timer task reads it back as
			// its next point.
			setMouseLocation(p.getTranslated(dx, dy));
			scrollReady = false;
			// 指针仍在可视区域外时，每 200 毫秒继续滚动
			Display.getCurrent().timerExec(200, scrollTask);
		}
	}

	@Override
	public void handleDragExit(ClickInfo click) {
		super.handleDragExit(click);
		scrollReady = true;
		commit();
	}

	public Point getLastLocation() {
		return lastLocation;
	}

	public void setAnchor(Point lastLocation) {
		this.lastLocation = lastLocation;
	}

	@Override
	public void handleKeyDown(KeyInfo key) {
		super.handleKeyDown(key);
		if (key.character == SWT.ESC) {
			dispose();
		}
	}

	protected void commit() {
		attachChild(resolveChild(1));
	}

	protected void dispose() {
		scrollReady = true;
		attachChild(resolveChild(1));
	}
}

/*
 * Resize tool that runs the onDragStart hook after each auto-scroll step and refreshes the editor
 * view once it commits.
 */
package cn.telnevia.editor.tool;

import org.eclipse.draw2d.geometry.Point;

/**
 * 调整大小工具
 */
public class ResizeTool extends AutoScrollTool {

	@Override
	public int getDepth() {
		return 2;
	}

	@Override
	protected void autoScroll(Point point) {
		super.autoScroll(point);
		onDragStart(point);
	}

	protected void onDragStart(Point point) {
	}

	@Override
	protected void commit() {
		super.commit();
		getViewer().getEditorView().refresh(false);
	}
}

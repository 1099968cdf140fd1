/*
 * Contract for editor tools: activation, refresh, cleanup and feedback erasing, a bound
 * EditorModel viewer, a label, a depth with child lookup by depth, and handlers for key, mouse,
 * drag, hover, wheel, action and request events.
 */
package cn.telnevia.editor.tool;

import cn.telnevia.new_.context.EditorModel;
import cn.telnevia.editor.event.ClickInfo;
import cn.telnevia.editor.event.DragInfo;
import cn.telnevia.editor.event.KeyInfo;
import cn.telnevia.editor.event.WheelInfo;
import cn.telnevia.new_.model.Request;

/**
 * 编辑工具接口
 */
public interface Tool {

	void refresh();

	void activate();

	Tool getChild(int depth);

	EditorModel getViewer();

	void setViewer(EditorModel editor);

	/**
	 * ResizeTool, DragTool and TextEditTool return 2, 4 and 6.
	 */
	int getDepth();

	String getLabel();

	void setLabel(String label);

	void cleanup();

	void eraseFeedback();

	void handleKeyDown(KeyInfo key);

	void handleKeyEvent(KeyInfo key);

	void keyReleased(KeyInfo key);

	void handleMouseDown(ClickInfo click);

	void handleMouseUp(ClickInfo click);

	void handleMouseMove(ClickInfo click);

	void handleSelection(DragInfo drag);

	void handleDragStart(ClickInfo click);

	void handleDragEnd(ClickInfo click);

	void handleDragExit(ClickInfo click);

	void handleHover(ClickInfo click);

	void handleClick(ClickInfo click);

	void handleNotification(WheelInfo event);

	void handleAction(int actionId);

	void handleRequest(Request request);

}

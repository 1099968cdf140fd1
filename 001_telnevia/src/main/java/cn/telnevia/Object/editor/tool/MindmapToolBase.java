/*
 * Drag-tool base that gives mind-map tools typed access to viewer layer 3 as a ContentLayer and
 * layer 4 as a HandleLayer, plus that layer's selection handles; every cast requires the viewer to
 * be an EditorContext.
 */
package cn.telnevia.Object.editor.tool;

import cn.telnevia.Object.editor.EditorContext;
import cn.telnevia.Object.handles.ContentLayer;
import cn.telnevia.Object.handles.SelectionHandles;
import cn.telnevia.Object.handles.HandleLayer;
import cn.telnevia.editor.tool.DragTool;

public class MindmapToolBase extends DragTool {

	protected ContentLayer getContentLayer() {
		return (ContentLayer) ((EditorContext) getViewer()).getLayer(3);
	}

	protected HandleLayer getTopicPart() {
		return (HandleLayer) ((EditorContext) getViewer()).getLayer(4);
	}

	protected SelectionHandles getSelectionHandles() {
		return getTopicPart().getHandles();
	}

}

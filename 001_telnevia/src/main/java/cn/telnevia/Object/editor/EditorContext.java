/*
 * Typed accessors for the mind map viewer over the editor-part base class: each delegates to a
 * differently named base getter, such as getCommandStack to getPrintSettings and getTool to
 * getCurrentCommand, and casts where needed. getContentViewport and getHost assume the editor view
 * is an EditorHost whose canvas viewport is a ContentViewport.
 */
package cn.telnevia.Object.editor;

import cn.telnevia.Object.handles.ContentViewport;
import cn.telnevia.editor.tool.Tool;
import cn.telnevia.new_.context.EditorPartBase;
import cn.telnevia.new_.editpart.EditPartRegistry;
import cn.telnevia.new_.editpart.FigureEditPartContract;
import cn.telnevia.new_.editpart.TreeNode;
import cn.telnevia.new_.undo.HistoryTarget;

import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.geometry.Point;

/**
 * The graphical viewer of a mind map page: root part, layers, edit-part
 * registry, command stack and the active tool.
 */
public class EditorContext extends EditorPartBase {

	public IFigure getLayer(int index) {
		// Layers are keyed by boxed Integer, as ContentViewport adds them; a key missing from the
		// scaled pane is looked up in its handle pane.
		return getContentViewport().getLayerManager().getLayer(Integer.valueOf(index));
	}

	public ContentViewport getContentViewport() {
		return (ContentViewport) getEditorView().getCanvas().getViewport();
	}

	public EditPartRegistry getEditPartRegistry() {
		return getSavedState();
	}

	public HistoryTarget getCommandStack() {
		return getPrintSettings();
	}

	public Tool getTool() {
		return getCurrentCommand();
	}

	public Tool getRootTool() {
		return getCommand(1);
	}

	public EditorHost getHost() {
		return (EditorHost) getEditorView();
	}

	public TreeNode getContextAt(Point p) {
		return ((FigureEditPartContract) getRootPart()).findTargetAt(p);
	}
}

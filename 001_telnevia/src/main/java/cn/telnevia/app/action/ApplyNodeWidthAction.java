/*
 * Workbench action that, when a mind map editor is active and has a current page, activates that
 * editor and sends the fixed code 150 to the current command of the page viewer's editor model.
 */
package cn.telnevia.app.action;

import cn.telnevia.app.action.ActionBase;
import cn.telnevia.app.editors.MindMapEditor;
import cn.telnevia.new_.context.EditorPage2;
import cn.telnevia.new_.context.Scrollable;

import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchWindow;

public class ApplyNodeWidthAction extends ActionBase {

	public ApplyNodeWidthAction(String id, IWorkbenchWindow window) {
		super(id, window);
	}
	
	@Override
	public void run() {
		IWorkbenchPage page = getWindow().getActivePage();
		IEditorPart active = page.getActiveEditor();
		// Any other active editor, or none, makes the action do nothing.
		if (active == null || !(active instanceof MindMapEditor))
			return;
		EditorPage2 pg = ((MindMapEditor)active).getCurrentPage();
		if (pg == null)
			return;
		page.activate(active);
		applyNodeWidth(pg.getViewer());
	}

	private void applyNodeWidth(Scrollable s) {
		if (s == null)
			return;
		s.getEditorModel().getCurrentCommand().handleAction(150);
	}
}

/*
 * Builds the default map, lets subclasses adjust it through prepareMap, and opens it in an editor
 * of this action's window.
 */
package cn.telnevia.app.action;

import cn.telnevia.app.actions2.EditorOpener;
import cn.telnevia.app.actions2.FirstMapCreator;
import cn.telnevia.mindmap.MapElement;

import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;

/**
 * 创建空白脑图
 */
public class NewEmptyMapAction extends ActionBase {

	public NewEmptyMapAction() {
		// Uses whatever window is active when the action is built, not when it runs.
		this(PlatformUI.getWorkbench().getActiveWorkbenchWindow());
	}

	public NewEmptyMapAction(IWorkbenchWindow window) {
		// Built with a null id.
		super(null, window);
		setText(CreateSampleMapMessages.CreateEmptyMapAction_NewTelneviaFile);
	}

	@Override
	public void run() {
		MapElement map = FirstMapCreator.createDefaultMap();
		prepareMap(map);
		new EditorOpener(getWindow()).openMapElement(map, false);
	}

	/**
	 * Hook for subclasses; it runs after the default map is built and before the editor opens it.
	 */
	protected void prepareMap(MapElement map) {
	}
}

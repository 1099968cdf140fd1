/*
 * Opens a map through EditorOpener in the window, building it from the set document or, when none
 * is set, creating a default map.
 */
package cn.telnevia.app.action;

import cn.telnevia.app.action.ActionBase;
import cn.telnevia.app.actions2.FirstMapCreator;
import cn.telnevia.app.actions2.EditorOpener;
import cn.telnevia.mindmap.MapElement;
import cn.telnevia.model2.ViewNode;

import org.eclipse.ui.IWorkbenchWindow;

/**
 * 打开文件
 */
public class OpenFileAction extends ActionBase {

	// 指定的存在文件，如果没有指定，则打开一个空白文件
	private ViewNode document = null;
	
	public OpenFileAction(String id, IWorkbenchWindow window) {
		super(id, window);
	}

	@Override
	public void run() {
		MapElement mapElement ;
		if (document == null)
			mapElement = FirstMapCreator.createDefaultMap();
		else
			mapElement = FirstMapCreator.createMap(document);
		EditorOpener opener = new EditorOpener(getWindow());
		opener.openMapElement(mapElement, false);
	}

	/**
	 * Callers set this before run; passing null restores the default-map behavior.
	 */
	public void setDocument(ViewNode document) {
		this.document = document;
	}
	
}

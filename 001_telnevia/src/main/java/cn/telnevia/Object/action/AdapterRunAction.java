/*
 * Asks the active multi-page editor for its TabFolderController adapter and shows the selected
 * tip; it does nothing if either one is missing.
 */
package cn.telnevia.Object.action;

import cn.telnevia.new_.context.MultiPageEditor;
import cn.telnevia.new_.colorpicker.TabFolderController;
import cn.telnevia.new_.workbench.EditorCommand;

public class AdapterRunAction extends EditorCommand {
	@Override
	public void run() {
		MultiPageEditor editor=getActiveEditor2();
		if (editor!=null) {
			TabFolderController controller=editor.getAdapter(TabFolderController.class);
			if (controller!=null) {
				controller.showSelectedTip();
			}
		}
	}
}

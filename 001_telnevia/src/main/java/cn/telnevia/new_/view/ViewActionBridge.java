/*
 * clearSelection calls EditPartUtils.enableRedoRecursive on the context's root part, then
 * refreshes the editor view with false.
 */
package cn.telnevia.new_.view;

import cn.telnevia.new_.context.EditorContext;
import cn.telnevia.new_.editpart.EditPartUtils;

public class ViewActionBridge extends ViewBase {

	public ViewActionBridge(EditorContext graalContext) {
		super(graalContext);
	}

	public void clearSelection() {
		EditPartUtils.enableRedoRecursive(getContext().getRootPart());
		getContext().getEditorView().refresh(false);
	}

}

package cn.telnevia.new_.view;

import cn.telnevia.new_.context.EditorContext;
import cn.telnevia.editor.editpart.Selections;

public class ViewActionBridge extends ViewBase {

	public ViewActionBridge(EditorContext graalContext) {
		super(graalContext);
	}

	public void clearSelection() {
		Selections.deselect(getContext().getRootPart());
		getContext().getEditorView().setEnabled(false);
	}

}

/*
 * Opens the find dialog with the active editor's find options, pre-filling its text with the
 * selected text of the current text-editing tool when there is one.
 */
package cn.telnevia.Object.action;

import cn.telnevia.Object.dialogs.FindDialog;
import cn.telnevia.Object.dialogs.FindOptions;
import cn.telnevia.new_.context.Scrollable;
import cn.telnevia.new_.workbench.EditorCommand;
import cn.telnevia.editor.tool.TextEditTool;
import cn.telnevia.editor.tool.Tool;

import org.eclipse.swt.custom.StyledText;

/**
 * 查找文本动作
 */
public class FindTextAction extends EditorCommand {
	@Override
	public void run() {
		FindDialog f = new FindDialog(getActiveEditor2().getEditorSite().getShell());
		f.setOptions(getActiveEditor2().getAdapter(FindOptions.class));
		// Stays null unless a current model exists, its current tool is a TextEditTool and that
		// tool has a widget; the dialog then opens with null initial text.
		String initialText = null;
		final Scrollable current = getCurrentModel();
		if (current != null) {
			Tool controller = current.getEditorModel().getCurrentCommand();
			if (controller instanceof TextEditTool) {
				StyledText st = ((TextEditTool)controller).getTextWidget();
				if (st != null)
					initialText = st.getSelectionText();
			}
		}
		f.openWithText(initialText);
	}

}

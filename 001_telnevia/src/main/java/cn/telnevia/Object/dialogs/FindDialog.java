package cn.telnevia.Object.dialogs;

import cn.telnevia.Object.editor.tool.MindMapNormalContext;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.swt.widgets.Shell;

public class FindDialog extends Dialog {
	public FindDialog(Shell parentShell, MindMapNormalContext document) {
		super(parentShell);
	}
}

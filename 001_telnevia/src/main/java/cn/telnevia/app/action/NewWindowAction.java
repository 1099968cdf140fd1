/*
 * Workbench action with a given id and label whose run only constructs an AboutDialog; dispose
 * does nothing.
 */
package cn.telnevia.app.action;

import cn.telnevia.app.dialog.AboutDialog;

import org.eclipse.jface.action.Action;
import org.eclipse.ui.actions.ActionFactory;

/**
 * NewWindow
 */
public class NewWindowAction extends Action implements ActionFactory.IWorkbenchAction {

	public NewWindowAction(String id, String title) {
		setId(id);
		setText(title);
	}

	@Override
	public void run() {
		new AboutDialog();
	}

	public void dispose() {
		
	}
}

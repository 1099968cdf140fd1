/*
 * Keeps the window an action was created for and gives it an id, so subclasses only need to write
 * run. dispose is empty because nothing here has to be released.
 */
package cn.telnevia.app.action;

import org.eclipse.jface.action.Action;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.actions.ActionFactory;

/**
 * An action of a workbench window
 */
public abstract class ActionBase extends Action implements ActionFactory.IWorkbenchAction {

	/**
	 * Fixed at construction; run methods read it through getWindow.
	 */
	private IWorkbenchWindow window;

	public ActionBase(String id, IWorkbenchWindow window) {
		setId(id);
		this.window = window;
	}

	public IWorkbenchWindow getWindow() {
		return window;
	}

	public void dispose() {
		
	}
}

/*
 * Workbench action that hands both run and runWithEvent to an EditorOpener task for its window and
 * ignores any event; dispose has nothing to release.
 */
package cn.telnevia.app.action;

import cn.telnevia.app.actions2.Task;
import cn.telnevia.app.actions2.EditorOpener;

import org.eclipse.jface.action.Action;
import org.eclipse.swt.widgets.Event;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.actions.ActionFactory;

/**
 * Delegate Action
 */
public class DelegateAction extends Action implements ActionFactory.IWorkbenchAction {

	private Task delegate;
	
	public DelegateAction(IWorkbenchWindow window) {
		delegate = new EditorOpener(window);
	}

	@Override
	public void run() {
		// Passes null, which runWithEvent never reads.
		runWithEvent(null); 
	}
	
	public void dispose() {
		
	}

	@Override
	public void runWithEvent(Event event) {
		delegate.execute();
	}

}

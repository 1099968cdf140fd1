/*
 * Opens a view by id in the window's active page.
 */
package cn.telnevia.app.action;

import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PartInitException;

/**
 * Shows a view in the window's active page
 */
public class OpenViewAction extends ActionBase {

	private String viewId;

	public OpenViewAction(IWorkbenchWindow window, String viewId) {
		// The view id also serves as the action id until a caller sets another, as ActionCatalog
		// does.
		super(viewId, window);
		this.viewId = viewId;
	}

	@Override
	public void run() {
		try {
			getWindow().getActivePage().showView(viewId);
		} catch (PartInitException e) {
			// A view that fails to open is only printed to standard error; the caller gets no
			// signal.
			e.printStackTrace();
		}
	}
}

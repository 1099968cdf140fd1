/*
 * Opens the workbench preference dialog with the fixed marker preference page selected.
 */
package cn.telnevia.app.action;

import cn.telnevia.app.action.ActionBase;

import org.eclipse.jface.preference.PreferenceDialog;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.dialogs.PreferencesUtil;

/**
 * Preferences action
 */
public class PreferencesAction extends ActionBase {

	public PreferencesAction(String id, String title, IWorkbenchWindow window) {
		super(id, window);
		setText(title);
		setId(id);
	}

	@Override
	public void run() {
		// A null shell lets the dialog pick its parent, and null displayed ids show every
		// registered page.
		PreferenceDialog dialog = PreferencesUtil.createPreferenceDialogOn(null,
			"cn.telnevia.standard.prefs.marker", null, null); //$NON-NLS-1$
		dialog.open();
	}
}

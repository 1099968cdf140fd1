/*
 * General preference page: a welcome-on-startup checkbox and a recent-files group in which the
 * file count field is enabled only while showing recent files is checked. That enabled state is
 * read from the store when the editors are built and then follows the checkbox through
 * propertyChange. performOk stores the values and passes the stored count to the template store's
 * file tracker.
 */
package cn.telnevia.app.prefs;

import cn.telnevia.app.Activator;
import cn.telnevia.mindmap.MapConstants;

import org.eclipse.jface.layout.GridLayoutFactory;
import org.eclipse.jface.preference.BooleanFieldEditor;
import org.eclipse.jface.preference.IntegerFieldEditor;
import org.eclipse.jface.util.PropertyChangeEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.PlatformUI;

public class GeneralPreferencePage extends FieldPreferencePage {
	public static final String PAGE_ID = "cn.telnevia.standard.prefs.general";

	private Composite openFilesNumParent;
	private IntegerFieldEditor openFilesNumEditor;
	/**
	 * Its change events drive the enabled state of openFilesNumEditor.
	 */
	private BooleanFieldEditor showRecentEditor;

	public GeneralPreferencePage() {
		super(PreferenceMessages.GeneralPreferencePage_General, FLAT);
		setPreferenceStore(Activator.getDefault().getPreferenceStore());
	}

	@Override
	protected void createFieldEditors() {
		PlatformUI.getWorkbench().getHelpSystem().setHelp(getControl(), "cn.telnevia.help.GeneralPreferencePage");

		addField(new BooleanFieldEditor(
				"WELCOME_ON_STARTUP",
				PreferenceMessages.GeneralPreferencePage_OpenWelcomeOnStartup,
				getFieldEditorParent()));

		Composite parent = createGroup(PreferenceMessages.GeneralPreferencePage_RecentlyOpenedFiles);
		GridLayoutFactory.fillDefaults().applyTo(parent);
		showRecentEditor = new BooleanFieldEditor(
				"SHOW_USED_WORKBOOK",
				PreferenceMessages.GeneralPreferencePage_ShowRecentlyOpenedFiles,
				createSubPanel(parent));
		addField(showRecentEditor);

		openFilesNumParent = createSubPanel(parent);
		GridData data = (GridData) openFilesNumParent.getLayoutData();
		data.horizontalIndent = 12;
		openFilesNumEditor = new IntegerFieldEditor(
				"USED_WORKBOOK_NUM",
				PreferenceMessages.GeneralPreferencePage_OpenFiles,
				openFilesNumParent);
		addField(openFilesNumEditor);
		// The starting enabled state comes from the stored SHOW_USED_WORKBOOK flag.
		openFilesNumEditor.setEnabled(getPreferenceStore().getBoolean("SHOW_USED_WORKBOOK"), openFilesNumParent);
	}

	@Override
	public void propertyChange(PropertyChangeEvent event) {
		super.propertyChange(event);
		if (event.getSource() == showRecentEditor) {
			// The checkbox's new value is a Boolean, which enables or disables both the count
			// label and its text field.
			openFilesNumEditor.setEnabled((Boolean) event.getNewValue(), openFilesNumParent);
		}
	}

	public void init(IWorkbench workbench) {
	}

	@Override
	public boolean performOk() {
		// The tracker limit below is set whatever this returns, from the value the store now
		// holds.
		boolean hasSaved = super.performOk();

		// Apply the stored number of recent files
		MapConstants.getTemplateStore().getFileTracker().setLimit(getPreferenceStore().getInt("USED_WORKBOOK_NUM"));
		return hasSaved;
	}
}

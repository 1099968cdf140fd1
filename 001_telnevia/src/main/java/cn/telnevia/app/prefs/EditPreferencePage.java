/*
 * Preference page for editing options kept in the plug-in's preference store: animation, undo
 * limit, auto numbering, auto saving and the notes font, laid out in groups with the
 * FieldPreferencePage helpers. The auto-save interval field is enabled only while the auto-save
 * checkbox is on. Its starting state is read from the store in createFieldEditors, and
 * propertyChange updates it afterwards. performOk refreshes open NotesView2 views only when saving
 * succeeded.
 */
package cn.telnevia.app.prefs;

import cn.telnevia.app.Activator;
import cn.telnevia.app.views.NotesView2;

import org.eclipse.jface.layout.GridLayoutFactory;
import org.eclipse.jface.preference.BooleanFieldEditor;
import org.eclipse.jface.preference.FontFieldEditor;
import org.eclipse.jface.preference.IntegerFieldEditor;
import org.eclipse.jface.util.PropertyChangeEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.PlatformUI;

public class EditPreferencePage extends FieldPreferencePage {

	public static final String PAGE_ID = "cn.telnevia.standard.prefs.edit";

	private BooleanFieldEditor autoSaveEditor;
	private IntegerFieldEditor autoSaveTimeEditor;
	/**
	 * Passed to setEnabled so the interval editor's label and text field are enabled or disabled
	 * together.
	 */
	private Composite autoSaveTimeParent;

	public EditPreferencePage() {
		super(PreferenceMessages.EditPreferencePage_Edit, FLAT);
		setPreferenceStore(Activator.getDefault().getPreferenceStore());
	}

	@Override
	protected void createFieldEditors() {
		PlatformUI.getWorkbench().getHelpSystem().setHelp(getControl(), "cn.telnevia.help.GeneralPreferencePage");

		addField(new BooleanFieldEditor(
				"SHOW_ANIMATION",
				PreferenceMessages.GeneralPreferencePage_Animation,
				getFieldEditorParent()));

		addField(new IntegerFieldEditor(
				"UNDO_LIMIT",
				PreferenceMessages.GeneralPreferencePage_UndoTimes,
				getFieldEditorParent()));

		Composite parent = createGroup(PreferenceMessages.EditPreferencePage_AutoNumberingTitle);
		addField(new BooleanFieldEditor(
				"AUTO_NUMBERING",
				PreferenceMessages.GeneralPreferencePage_AutoNumberingInNewMap,
				parent));

		parent = createGroup(PreferenceMessages.EditPreferencePage_AutoSavingTitle);
		GridLayoutFactory.fillDefaults().applyTo(parent);
		// The checkbox and the interval editor get separate sub-panels so that only the interval
		// panel is indented.
		Composite panel = createSubPanel(parent);
		autoSaveEditor = new BooleanFieldEditor(
				"AUTO_SAVE",
				PreferenceMessages.GeneralPreferencePage_AutoSave,
				panel);
		addField(autoSaveEditor);

		autoSaveTimeParent = createSubPanel(parent);
		// The cast holds because createSubPanel always gives the panel a GridData.
		GridData data = (GridData) autoSaveTimeParent.getLayoutData();
		data.horizontalIndent = 12;
		autoSaveTimeEditor = new IntegerFieldEditor(
				"AUTO_SAVE_TIME",
				PreferenceMessages.GeneralPreferencePage_AutoSaveInMinutes,
				autoSaveTimeParent);
		addField(autoSaveTimeEditor);
		// The starting enabled state comes straight from the stored AUTO_SAVE flag.
		autoSaveTimeEditor.setEnabled(getPreferenceStore().getBoolean("AUTO_SAVE"), autoSaveTimeParent);

		((GridLayout) parent.getLayout()).verticalSpacing = 0;
		parent = createGroup(PreferenceMessages.EditPreferencePage_NotesTitle);
		// Zero spacing keeps the font editor and the note panel below it tight together.
		GridLayoutFactory.fillDefaults().spacing(0, 0).applyTo(parent);
		panel = createSubPanel(parent);
		addField(new FontFieldEditor("NOTES_FONT",
				PreferenceMessages.GeneralPreferencePage_NotesFonts, panel));

		createNotePanel(parent, PreferenceMessages.EditPreferencePage_FontNotSaveToFile);

	}

	@Override
	public void propertyChange(PropertyChangeEvent event) {
		super.propertyChange(event);
		// Only the auto-save checkbox's events matter here. Its new value is a Boolean, which
		// becomes the interval editor's enabled state.
		if (event.getSource() == autoSaveEditor) {
			autoSaveTimeEditor.setEnabled((Boolean) event.getNewValue(), autoSaveTimeParent);
		}
	}

	public void init(IWorkbench workbench) {
	}

	@Override
	public boolean performOk() {
		// The base implementation stores every field editor's value, and its result gates the view
		// refresh.
		boolean ok = super.performOk();
		if (ok) {
			NotesView2.refreshOpenViews();
		}
		return ok;
	}
}

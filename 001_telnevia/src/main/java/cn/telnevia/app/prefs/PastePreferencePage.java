/*
 * Flat field-editor page for copy and paste settings, bound to the plugin's preference store. Its
 * two editors write the COPY_IMAGE and COPY_NOTES keys, whose defaults PreferenceInitializer sets
 * to true.
 */
package cn.telnevia.app.prefs;

import cn.telnevia.app.Activator;

import org.eclipse.jface.preference.BooleanFieldEditor;
import org.eclipse.jface.preference.RadioGroupFieldEditor;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.IWorkbench;

/**
 * 粘贴设置的页面
 * 
 */
public class PastePreferencePage extends FieldPreferencePage {

	public PastePreferencePage() {
		super(PreferenceMessages.PastePreferencePage_Paste, FLAT);
		// The field editors added below read and write this store.
		setPreferenceStore(Activator.getDefault().getPreferenceStore());
	}

	public void init(IWorkbench workbench) {
	}

	@Override
	protected void createFieldEditors() {
		// Two radio buttons in two columns, stored as the strings "false" and "true", so the key
		// keeps the boolean form that the default is set in.
		RadioGroupFieldEditor copyImage = new RadioGroupFieldEditor(
				"COPY_IMAGE",
				PreferenceMessages.EditPreferencePage_PasteToOtherApplicationTitle,
				2, new String[][] {
						{
								PreferenceMessages.PastePreferencePage_TextOnly,
								Boolean.FALSE.toString() },
						{
								PreferenceMessages.PastePreferencePage_TextAndImage,
								Boolean.TRUE.toString() } },
				getFieldEditorParent(), true);
		copyImage.setIndent(0);
		addField(copyImage);
		// The notes checkbox is placed inside this group, not on the page body.
		Composite group = createGroup(PreferenceMessages.PastePreferencePage_PasteText);
		// 包括备注编辑器
		BooleanFieldEditor includeNotes = new BooleanFieldEditor(
				"COPY_NOTES",
				PreferenceMessages.GeneralPreferencePage_IncludeNotesWhenCopyCut,
				group);
		addField(includeNotes);
	}
}

/*
 * Holds the preference pages' localized strings as public static fields, which the NLS base class
 * fills by reflection from a bundle named "messages" in this same package. It matches each field
 * to the bundle key of the same name. The static initializer runs on first use of the class, so
 * the fields are filled before any caller can read them.
 */
package cn.telnevia.app.prefs;

import org.eclipse.osgi.util.NLS;

public class PreferenceMessages extends NLS {

	/**
	 * NLS assigns each value by field name, so renaming one of these fields means renaming its key
	 * in the bundle as well.
	 */
	public static String TelneviaFieldEditorPreferencePage_NoteLabel;
	
	public static String PastePreferencePage_Paste;
	public static String PastePreferencePage_PasteText;
	public static String PastePreferencePage_TextOnly;
	public static String PastePreferencePage_TextAndImage;

	public static String EditPreferencePage_Edit;
	public static String EditPreferencePage_FontNotSaveToFile;
	public static String EditPreferencePage_NotesTitle;
	public static String EditPreferencePage_AutoSavingTitle;
	public static String EditPreferencePage_AutoNumberingTitle;
	public static String EditPreferencePage_PasteToOtherApplicationTitle;
	
	public static String GeneralPreferencePage_General;
	public static String GeneralPreferencePage_UndoTimes;
	public static String GeneralPreferencePage_RecentlyOpenedFiles;
	public static String GeneralPreferencePage_OpenFiles;
	public static String GeneralPreferencePage_Animation;
	public static String GeneralPreferencePage_NotesFonts;
	public static String GeneralPreferencePage_IncludeNotesWhenCopyCut;
	public static String GeneralPreferencePage_OpenWelcomeOnStartup;
	public static String GeneralPreferencePage_ShowRecentlyOpenedFiles;
	public static String GeneralPreferencePage_AutoSave;
	public static String GeneralPreferencePage_AutoSaveInMinutes;
	public static String GeneralPreferencePage_AutoNumberingInNewMap;

	public static String PreferenceInitializer_DefaultFooterText;
	
	static {
		// initialize resource bundle
		NLS.initializeMessages(PreferenceMessages.class.getPackage().getName()
				+ ".messages", PreferenceMessages.class); //$NON-NLS-1$
	}

	/**
	 * The class only holds static fields and is never instantiated.
	 */
	private PreferenceMessages() {
	}
}

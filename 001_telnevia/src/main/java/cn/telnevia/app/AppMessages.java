/*
 * Holds the application's localized UI strings as public static fields that Eclipse NLS fills in
 * when the class is loaded. Each field name is the key looked up in a messages bundle in this
 * package. Code elsewhere reads the fields directly as dialog titles, list messages and format
 * patterns.
 */
package cn.telnevia.app;

import org.eclipse.osgi.util.NLS;

public class AppMessages extends NLS {

	public static String Application_Telnevia;

	public static String ConfirmTitle;

	public static String ApplicationActionBarAdvisor_Edit;

	public static String ApplicationActionBarAdvisor_EditText;

	public static String ApplicationActionBarAdvisor_EditText2;

	public static String ApplicationActionBarAdvisor_File;

	public static String ApplicationActionBarAdvisor_Help;

	public static String ApplicationActionBarAdvisor_ShowView;

	public static String ApplicationActionBarAdvisor_View;

	public static String ApplicationActionBarAdvisor_Window;

	public static String ApplicationWorkbenchWindowAdvisor_RestoreFromCrashMessages;

	public static String ApplicationWorkbenchWindowAdvisor_RestoreFromCrashTitle;

	public static String TelneviaUI_HomeUrl;

	/**
	 * Used as a String.format pattern by the crash-recovery list, which passes one argument: the
	 * formatted last-modified time of an untitled workbook's file.
	 */
	public static String ApplicationWorkbenchWindowAdvisor_UntitledWorkbook;

	public static String ActionCatalog_Feedback;

	public static String ActionCatalog_SaveAsTemplate;

	public static String ActionCatalog_ExportPdf;

	public static String ActionCatalog_PrintPreview;

	public static String ActionCatalog_Repeat;

	public static String ActionCatalog_Outline;

	public static String ActionCatalog_Filter;

	public static String ActionCatalog_ZoomIn;

	public static String ActionCatalog_ZoomOut;

	public static String ActionCatalog_ActualSize;

	public static String ActionCatalog_SelectCentralTopic;

	public static String ActionCatalog_ViewMap;

	public static String ActionCatalog_ViewNotes;

	public static String ActionCatalog_ViewTree;

	public static String ActionCatalog_ViewKanban;

	public static String ActionCatalog_ViewAll;

	public static String ActionCatalog_SelectSameStyle;

	public static String ActionCatalog_SelectOthers;

	public static String ActionCatalog_Templates;

	public static String ActionCatalog_Markers;

	public static String ActionCatalog_ShowAll;

	public static String ActionCatalog_Reset;

	public static String ActionCatalog_Clear;

	public static String LicenseDialog_Title;


	/**
	 * Private because the class is only used through its static fields.
	 */
	private AppMessages() {
		// cannot create new instance
	}

	static {
		// The bundle base name is this package's name plus ".messages", so the properties files
		// must sit beside this class. NLS matches keys to field names, so renaming a field without
		// renaming its key leaves that field without its text.
		NLS.initializeMessages(AppMessages.class.getPackage().getName()
				+ ".messages", AppMessages.class); //$NON-NLS-1$
	}
}

package cn.telnevia.app;

import org.eclipse.osgi.util.NLS;

public class AppMessages extends NLS {

	public static String Application_Telnevia;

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

	public static String ApplicationWorkbenchWindowAdvisor_UntitledWorkbook;


	private AppMessages() {
		// cannot create new instance
	}

	static {
		NLS.initializeMessages(AppMessages.class.getPackage().getName()
				+ ".messages", AppMessages.class); //$NON-NLS-1$
	}
}

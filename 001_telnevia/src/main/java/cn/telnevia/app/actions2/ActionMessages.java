/*
 * Holds localized action texts as static fields that NLS fills from the package's messages bundle
 * when the class loads; instances are never created.
 */
package cn.telnevia.app.actions2;

import org.eclipse.osgi.util.NLS;

public class ActionMessages extends NLS {
	public static String CreateMapAD_FirstMap;
	public static String OpenAD_CheckImport;
	public static String OpenAD_FileOpenFailed;
	public static String OpenAD_OpenFileErrMessage;
	public static String OpenAD_OpenFileVerErrMessage;
	
	static {
		NLS.initializeMessages(ActionMessages.class.getPackage()
				.getName()
				+ ".messages", ActionMessages.class); //$NON-NLS-1$
	}

	private ActionMessages() {
		// cannot create new instance
	}
}

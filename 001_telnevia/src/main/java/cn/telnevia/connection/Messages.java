/*
 * Localized strings for this package: at class load NLS fills each public static field from the
 * messages bundle beside this class, matching field names to keys.
 */
package cn.telnevia.connection;

import org.eclipse.osgi.util.NLS;

public class Messages extends NLS {
	public static String TelneviaPlatform_WholeMap;

	public static String DefaultTemplateFile_NoTemplateContents;

	public static String DefaultTemplateFile_NoTemplateTitle;

	public static String InternalTelneviaPlatform_DefaultGenre;

	public static String InternalTelneviaPlatform_DefaultStyle;

	public static String InternalTelneviaPlatform_NoTemplate;

	public static String MindMapImpl_Map;

	public static String SaveUtils_ENCODING;

	public static String TopicImpl_A;

	static {
		// initialize resource bundle
		NLS.initializeMessages(Messages.class.getPackage().getName() + ".messages", Messages.class);
	}

	/**
	 * Private, since only the static fields are used.
	 */
	private Messages() {
	}

}

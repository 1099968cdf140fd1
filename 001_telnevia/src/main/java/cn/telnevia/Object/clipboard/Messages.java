/*
 * Holds the labels for the copy, cut and paste commands as static strings. NLS fills them from the
 * messages bundle in this package when the class loads.
 */
package cn.telnevia.Object.clipboard;

import org.eclipse.osgi.util.NLS;

public class Messages extends NLS
{
	/**
	 * The bundle name is built from this package's name plus ".messages".
	 */
	private static final String BUNDLE_NAME = Messages.class.getPackage().getName() + ".messages"; //$NON-NLS-1$

	public static String CopyCommand_Copy;
	public static String CopyImageCommand_Copy;
	public static String CutCommand_Cut;
	public static String CutImageCommand_Cut;
	public static String PasteCommand_Paste;
	public static String SimplePasteCommand_Paste;

	/**
	 * Assigns each public static field from the bundle entry with the same name.
	 */
	static
	{
		// initialize resource bundle
		NLS.initializeMessages(BUNDLE_NAME, Messages.class);
	}

	private Messages()
	{
	}
}

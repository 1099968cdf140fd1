/*
 * NLS message holder: the static initializer loads the bundle named after this package plus
 * ".messages" and assigns each public static String field from the key with the same name.
 */
package cn.telnevia.mindmap.topic;

import org.eclipse.osgi.util.NLS;

public class Messages extends NLS {
	private static final String BUNDLE_NAME = Messages.class.getPackage()
			.getName() + ".messages"; //$NON-NLS-1$

	/**
	 * Each field name must match a key in the bundle, or the field is not filled from it.
	 */
	public static String ITopic_Central;

	public static String ITopic_Floating;
	public static String ITopic_Main;
	public static String ITopic_Sub;

	static {
		// initialize resource bundle
		NLS.initializeMessages(BUNDLE_NAME, Messages.class);
	}

	/**
	 * Private so the class is used only through its static fields.
	 */
	private Messages() {
	}
}

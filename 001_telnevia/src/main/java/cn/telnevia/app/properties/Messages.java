/*
 * Texts for the image size property section: when the class is first loaded, NLS fills each public
 * static String field from the key of the same name in the bundle named by BUNDLE_NAME.
 */
package cn.telnevia.app.properties;

import org.eclipse.osgi.util.NLS;

public class Messages extends NLS {
	private static final String BUNDLE_NAME = "cn.telnevia.app.properties.messages"; //$NON-NLS-1$

	public static String ImagePropertySection_AdjustHeight;
	public static String ImagePropertySection_AdjustWidth;
	public static String ImagePropertySection_Height;
	public static String ImagePropertySection_KeepScale;
	public static String ImagePropertySection_KeepScaleDesc;
	public static String ImagePropertySection_Reset;
	public static String ImagePropertySection_Width;
	public static String ImageSizePropertySection_Size;

	static {
		NLS.initializeMessages(BUNDLE_NAME, Messages.class);
	}

	private Messages() {
	}
}

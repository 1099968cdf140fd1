/*
 * Labels for the popup color chooser; the static block fills the public fields from the messages
 * bundle when the class loads.
 */
package cn.telnevia.new_.colorpicker;

import org.eclipse.osgi.util.NLS;

public class ColorPopupStrings extends NLS {
	private static final String BUNDLE_NAME = "cn.telnevia.new_.colorpicker.messages"; //$NON-NLS-1$

	public static String PopupColorChooser_Automatic;
	public static String PopupColorChooser_None;
	public static String PopupColorChooser_Custom;

	static {
		NLS.initializeMessages(BUNDLE_NAME, ColorPopupStrings.class);
	}

	private ColorPopupStrings() {
	}
}

/*
 * Localized color names and the log console title, loaded into these public fields from the
 * messages bundle in this package when the class is first used.
 */
package cn.telnevia.app.ui;

import org.eclipse.osgi.util.NLS;

/**
 * Extends NLS so initializeMessages can assign each bundle value to the public static field whose
 * name equals its key.
 */
public class UiMessages extends NLS {
	/**
	 * The color name fields label the colors added to the shared palette in UiResources.
	 */
	public static String InternalTelneviaUI_AntiqueBlue;
	public static String InternalTelneviaUI_Beige;
	public static String InternalTelneviaUI_Black;
	public static String InternalTelneviaUI_Blue;
	public static String InternalTelneviaUI_Copper;
	public static String InternalTelneviaUI_DarkBlue;
	public static String InternalTelneviaUI_DarkGray;
	public static String InternalTelneviaUI_DarkGreen;
	public static String InternalTelneviaUI_DarkPurple;
	public static String InternalTelneviaUI_DarkRed;
	public static String InternalTelneviaUI_DarkYellow;
	public static String InternalTelneviaUI_ForestGreen;
	public static String InternalTelneviaUI_GoldenOlive;
	public static String InternalTelneviaUI_Gray;
	public static String InternalTelneviaUI_Green;
	public static String InternalTelneviaUI_Indigo;
	public static String InternalTelneviaUI_Khaki;
	public static String InternalTelneviaUI_Lavender;
	public static String InternalTelneviaUI_Lemon;
	public static String InternalTelneviaUI_LightGray;
	public static String InternalTelneviaUI_LimeGreen;
	/**
	 * Title given to the log console that UiResources creates on demand.
	 */
	public static String InternalTelneviaUI_LogConsoleTitle;
	public static String InternalTelneviaUI_Orange;
	public static String InternalTelneviaUI_Purple;
	public static String InternalTelneviaUI_Red;
	public static String InternalTelneviaUI_Rose;
	public static String InternalTelneviaUI_Sapphire;
	public static String InternalTelneviaUI_Turquoise;
	public static String InternalTelneviaUI_Violet;
	public static String InternalTelneviaUI_White;
	public static String InternalTelneviaUI_Yellow;
	static {
		// initialize resource bundle
		NLS.initializeMessages(UiMessages.class.getPackage().getName() + ".messages", UiMessages.class); //$NON-NLS-1$
	}

	/**
	 * Private, so the class only serves its static fields.
	 */
	private UiMessages() {
	}
}

/*
 * Loads localized strings from a properties bundle named messages in this class's package into the
 * public static fields, matching each field by name. The static initializer fills the fields when
 * the class is first used, and the private constructor prevents instances.
 */
package cn.telnevia.app.views;

import org.eclipse.osgi.util.NLS;

public class ViewMessages extends NLS {
	/**
	 * The bundle name is derived from the package name, so moving the class also moves where the
	 * bundle is expected.
	 */
	private static final String BUNDLE_NAME = ViewMessages.class.getPackage().getName() + ".messages"; //$NON-NLS-1$

	public static String FilterView_FiltersNotAvailable;
	public static String FilterView_NoMarkerTopics;
	public static String MarkersView_TelneviaMarkers;
	public static String MarkersView_MyMarkers;
	public static String MarkersView_RecentUsed;
	public static String NotesView2_RecentNotes;
	public static String SearchPage_NoMarkerTopic;
	public static String SearchView_HideAll;
	public static String SearchView_SearchMarkers;
	public static String SearchView_ShowAll;
	public static String SearchView_ShowOther;

	static {
		// initialize resource bundle
		NLS.initializeMessages(BUNDLE_NAME, ViewMessages.class);
	}

	private ViewMessages() {
	}
}

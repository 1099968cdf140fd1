/*
 * Holds the localized strings for the map-creation actions; the static block fills each public
 * field from the messages bundle in this package, matching each key to the field of the same name.
 */
package cn.telnevia.app.action;

import org.eclipse.osgi.util.NLS;

public class CreateSampleMapMessages extends NLS {
	public static String CreateEmptyMapAction_NewTelneviaFile;
	public static String CreateSampleMapAction_FloatTopic;
	public static String CreateSampleMapAction_MainTopic;
	public static String CreateSampleMapAction_SampleTelneviaFile;
	public static String CreateSampleMapAction_SampleMainNotes;
	public static String CreateSampleMapAction_SampleSubtopicNotes;
	public static String CreateSampleMapAction_Subtopic;
	static {
		// initialize resource bundle
		NLS.initializeMessages(CreateSampleMapMessages.class.getPackage().getName() + ".messages", CreateSampleMapMessages.class); //$NON-NLS-1$
	}

	private CreateSampleMapMessages() {
	}
}

/*
 * Holds the outline page's localized strings; the static block fills each public field by name
 * from this package's messages bundle.
 */
package cn.telnevia.Object.submap.outline;

import org.eclipse.osgi.util.NLS;

public class OutlineMessages extends NLS {
	public static String MapOutlinePage_ShowMap;
	public static String MapOutlinePage_ShowWorkbook;

	public static String MapTreeViewer_Topics;

	static {
		NLS.initializeMessages(OutlineMessages.class.getPackage().getName()
				+ ".messages", //$NON-NLS-1$
				OutlineMessages.class);
	}

	private OutlineMessages() {
	}
}

/*
 * Holds the filter tool item's label strings; NLS fills each static field at class load from this
 * package's messages bundle, matching keys to field names.
 */
package cn.telnevia.Object.filter;

import org.eclipse.osgi.util.NLS;

public class Messages extends NLS {
	public static String FilterToolItem_AdvancedFilter;
	public static String FilterToolItem_Filter;
	public static String FilterToolItem_FilterNoMarker;
	public static String FilterToolItem_NoFilter;

	static {
		NLS.initializeMessages(Messages.class.getPackage().getName() + ".messages", Messages.class); //$NON-NLS-1$
	}

	private Messages() {
	}
}

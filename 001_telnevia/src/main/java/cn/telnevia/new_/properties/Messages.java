/*
 * NLS message holder; at class load its static block fills the public fields from this package's
 * messages bundle.
 */
package cn.telnevia.new_.properties;

import org.eclipse.osgi.util.NLS;

public class Messages extends NLS {

	public static String PropertiesView_PropertiesNotAvailable;

	static {
		// initialize resource bundle
		NLS.initializeMessages(Messages.class.getPackage().getName() + ".messages", Messages.class); //$NON-NLS-1$
	}

	private Messages() {
	}
}

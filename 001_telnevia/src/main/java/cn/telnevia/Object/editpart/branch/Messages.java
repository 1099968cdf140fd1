/*
 * Holds localized strings, which NLS fills from this package's messages bundle when the class
 * loads.
 */
package cn.telnevia.Object.editpart.branch;

import org.eclipse.osgi.util.NLS;

public class Messages extends NLS {

	public static String AssociationIconTipPart_AssociatedWith;	static { NLS.initializeMessages(Messages.class.getPackage().getName() + ".messages", Messages.class);} //$NON-NLS-1$
	private Messages() {}
}

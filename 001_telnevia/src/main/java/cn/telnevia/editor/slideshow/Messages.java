/*
 * The slide show viewer's text for a missing picture, filled in by NLS from this package's
 * messages bundle.
 */
package cn.telnevia.editor.slideshow;

import org.eclipse.osgi.util.NLS;

public class Messages extends NLS {
	private static final String BUNDLE_NAME = Messages.class.getPackage().getName() + ".messages"; //$NON-NLS-1$

	public static String StructuredSlideShowViewer_NoPicture;

	static {
		// initialize resource bundle
		NLS.initializeMessages(BUNDLE_NAME, Messages.class);
	}

	private Messages() {
	}
}

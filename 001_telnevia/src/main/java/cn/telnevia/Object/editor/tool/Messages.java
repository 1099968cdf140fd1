/*
 * Binds the static string fields to a messages bundle in this package through Eclipse NLS.
 */
package cn.telnevia.Object.editor.tool;

import org.eclipse.osgi.util.NLS;

public class Messages extends NLS {
	static {
		NLS.initializeMessages(Messages.class.getPackage().getName() + ".messages", Messages.class);//$NON-NLS-1$
	}

	private Messages() { }

	public static String MapSelectTool_EnterNewMarkerDesc;
}

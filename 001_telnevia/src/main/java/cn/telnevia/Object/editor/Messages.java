/*
 * Localized texts of the editor, its mini toolbar and its contributors, held in fourteen public
 * static fields that NLS fills at class load from the bundle named by BUNDLE_NAME.
 */
package cn.telnevia.Object.editor;

import org.eclipse.osgi.util.NLS;

public class Messages extends NLS {
	/**
	 * Written out in full rather than derived from the package, so it must be edited by hand if
	 * the package is renamed.
	 */
	private static final String BUNDLE_NAME = "cn.telnevia.Object.editor.messages"; //$NON-NLS-1$

	public static String EditorMiniToolbar_ActualSize;
	public static String EditorMiniToolbar_ZoomIn;
	public static String EditorMiniToolbar_ZoomOut;
	public static String GraphicalViewer_ReloadFile;
	public static String GraphicalViewer_SaveAgain;
	public static String MindMapContributor_Modify;
	public static String MindMapEditor_ErrMsgCannotSaveFile;
	public static String MindMapEditor_Overwrite;
	public static String MultiPageMapContributor_EditTopic;
	public static String MultiPageMapContributor_Insert;
	public static String MultiPageMapContributor_MindMap;
	public static String MultiPageMapContributor_Redo;
	public static String MultiPageMapContributor_Repeat;
	public static String MultiPageMapContributor_Undo;

	static {
		NLS.initializeMessages(BUNDLE_NAME, Messages.class);
	}

	private Messages() {
	}
}

/*
 * Localized strings for MapPreviewPart_WaterprintFont and MapPreviewPart_WaterprintText, filled at
 * class load from the messages bundle of this package.
 */
package cn.telnevia.ui.editor.editpart;

/**
 * Messages for MapPreviewPart.
 */
public class Messages extends org.eclipse.osgi.util.NLS {
    static {
        org.eclipse.osgi.util.NLS.initializeMessages(Messages.class.getPackage().getName() + ".messages", Messages.class); //$NON-NLS-1$
    }

    public static String MapPreviewPart_WaterprintFont;
    public static String MapPreviewPart_WaterprintText;

    private Messages() {}
}

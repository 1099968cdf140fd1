/*
 * Holds the localized strings of the preview builders. At class load, NLS fills each public static
 * field from the "messages" bundle of this package, matching property keys to field names.
 */
package cn.telnevia.Object.editor.preview.builders;

import org.eclipse.osgi.util.NLS;

public class Messages extends NLS {
    public static String HtmlPreviewBuilder_Font;
    public static String PdfPreviewBuilder_Font1;
    public static String PdfPreviewBuilder_Font2;
    public static String PowerPointPreviewBuilder_Contents;
    public static String PowerPointPreviewBuilder_Font1;
    public static String PowerPointPreviewBuilder_Font2;
    public static String PowerPointPreviewBuilder_Font3;

    private Messages() {
    }

    static {
        String bundleName = Messages.class.getPackage().getName() + ".messages"; //$NON-NLS-1$
        NLS.initializeMessages(bundleName, Messages.class);
    }
}

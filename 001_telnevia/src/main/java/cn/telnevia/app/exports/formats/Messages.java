/*
 * Holds the export builders' localized strings. The static block fills each public static String
 * field from the "messages" bundle in this package, matching keys to field names.
 */
package cn.telnevia.app.exports.formats;

import org.eclipse.osgi.util.NLS;

public class Messages extends NLS {
    private static final String BUNDLE_NAME = Messages.class.getPackage().getName() + ".messages"; //$NON-NLS-1$

    public static String CommonItextBuilder_PDFCommonEncoding;
    public static String CommonItextBuilder_PDFCommonFont;
    public static String TextAndImagesDocumentBuilder_Contents;
    public static String TextAndImagesDocumentBuilder_ThankYou;

    static {
        // initialize resource bundle
        NLS.initializeMessages(BUNDLE_NAME, Messages.class);
    }

    /**
     * The private constructor means the class is used only through its static fields.
     */
    private Messages() {
    }
}

/*
 * Holds the four localized image-type labels, which NLS fills from this package's "messages"
 * bundle by matching bundle keys to these static field names when the class is initialized.
 */
package cn.telnevia.mindmap;

import org.eclipse.osgi.util.NLS;

public class ImageTypeMessages extends NLS {
    public static String ImageType_BMPFile;
    public static String ImageType_GIFFile;
    public static String ImageType_JPEGFile;
    public static String ImageType_PNGFile;

    private ImageTypeMessages() {
    }

    static {
        NLS.initializeMessages(ImageTypeMessages.class.getPackage().getName() + ".messages", ImageTypeMessages.class);
    }
}

/*
 * Describes four image formats, each with a localized label, dotted file suffix, SWT image code
 * and MIME type, and offers static lookups over the ALL_FORMATS table. Every lookup scans the
 * table in the order BMP, JPEG, GIF, PNG and stops at the first match. The labels are read from
 * ImageTypeMessages, whose static initializer loads them when this table is first built.
 */
package cn.telnevia.mindmap;

import org.eclipse.swt.SWT;

public class ImageFormat {
    public static final ImageFormat[] ALL_FORMATS =
            new ImageFormat[]{
                    new ImageFormat(
                            ImageTypeMessages.ImageType_BMPFile,
                            ".bmp",
                            SWT.IMAGE_BMP,
                            "image/bmp"
                    ),
                    new ImageFormat(
                            ImageTypeMessages.ImageType_JPEGFile,
                            ".jpg",
                            SWT.IMAGE_JPEG,
                            "image/jpeg"
                    ),
                    new ImageFormat(
                            ImageTypeMessages.ImageType_GIFFile,
                            ".gif",
                            SWT.IMAGE_GIF,
                            "image/gif"
                    ),
                    new ImageFormat(
                            ImageTypeMessages.ImageType_PNGFile,
                            ".png",
                            SWT.IMAGE_PNG,
                            "image/png"
                    )
            };
    public String typeName;
    public String extension;
    public String mime;
    public int code;

    public ImageFormat(String typeName, String extension, int code, String mime) {
        this.typeName = typeName;
        this.extension = extension;
        this.code = code;
        this.mime = mime;
    }

    /**
     * Builds glob patterns such as "*.bmp", one per format in table order; getAllFilterPatterns
     * builds an identical array.
     */
    public static String[] getExtensionFilters() {
        String[] result = new String[ALL_FORMATS.length];
        for (int i = 0; i < ALL_FORMATS.length; i++) {
            result[i] = "*" + ALL_FORMATS[i].extension;//$NON-NLS-1$
        }
        return result;
    }

    public static String[] getAllFilterPatterns() {
        String[] result = new String[ALL_FORMATS.length];
        for (int i = 0; i < ALL_FORMATS.length; i++) {
            result[i] = "*" + ALL_FORMATS[i].extension; //$NON-NLS-1$
        }
        return result;
    }

    /**
     * Returns a one-element array holding the matching suffix, for example {".png"} for
     * SWT.IMAGE_PNG, or an empty array when no format has the code.
     */
    public static String[] getExtensionsByCode(int code) {
        for (int i = 0; i < ALL_FORMATS.length; i++) {
            if (code == ALL_FORMATS[i].code) {
                return new String[]{ALL_FORMATS[i].extension};
            }
        }
        return new String[0];
    }

    /**
     * Compares the whole string exactly, dot and case included, so ".png" matches while "png" or
     * ".PNG" yield 0, as null does.
     */
    public static int getCodeByExtension(String extension) {
        if (extension == null) {
            return 0;
        }
        for (ImageFormat format : ALL_FORMATS) {
            if (extension.equals(format.extension)) {
                return format.code;
            }
        }
        return 0;
    }

    /**
     * Lowercases the argument before testing endsWith, so a full name like "Photo.PNG" finds the
     * PNG entry; a null argument throws NullPointerException.
     */
    public static ImageFormat findByExtension(String extension) {
        String ext = extension.toLowerCase();
        for (ImageFormat format : ALL_FORMATS) {
            if (ext.endsWith(format.extension)) {
                return format;
            }
        }
        return null;
    }

    /**
     * Matches the whole MIME string ignoring case; a null argument never matches and gives null.
     */
    public static ImageFormat findByMime(String mime) {
        for (ImageFormat format : ALL_FORMATS) {
            if (format.mime.equalsIgnoreCase(mime)) {
                return format;
            }
        }
        return null;
    }

    /**
     * Keeps only the text after the slash, so SWT.IMAGE_GIF gives "gif"; an unknown code gives
     * null.
     */
    public static String getMimeSubtype(int code) {
        String mime = null;
        for (ImageFormat format : ALL_FORMATS) {
            if (code == format.code) {
                mime = format.mime;
            }
        }
        if (mime != null) {
            mime = mime.substring(mime.indexOf('/') + 1);
        }
        return mime;
    }

    /**
     * Unlike findByExtension this test is case-sensitive, so "a.PNG" returns false while "a.png"
     * returns true.
     */
    public static boolean hasSupportedExtension(String filename) {
        if (filename == null) {
            return false;
        }
        for (ImageFormat format : ALL_FORMATS) {
            if (filename.endsWith(format.extension)) {
                return true;
            }
        }
        return false;
    }
}

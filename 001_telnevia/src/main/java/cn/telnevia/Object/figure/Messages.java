/*
 * Loads the localized legend strings from the "messages" bundle in this package, filling the
 * public static fields by name when the class is first initialized.
 */
package cn.telnevia.Object.figure;

/**
 * Messages for LegendFigure.
 */
public class Messages extends org.eclipse.osgi.util.NLS {
    static {
        org.eclipse.osgi.util.NLS.initializeMessages(Messages.class.getPackage().getName() + ".messages", Messages.class); //$NON-NLS-1$
    }

    public static String LegendFigure_ItemFont;
    public static String LegendFigure_Legend;
    public static String LegendFigure_TitleFont;

    private Messages() {}
}

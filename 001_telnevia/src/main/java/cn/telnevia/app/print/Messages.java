/*
 * Loads the print UI's localized strings. The static block binds each public static String field
 * to the key of the same name in this package's messages bundle, so every field is filled when the
 * class is first used.
 */
package cn.telnevia.app.print;

import org.eclipse.osgi.util.NLS;

public class Messages extends NLS {
    static {
        NLS.initializeMessages(Messages.class.getPackage().getName() + ".messages", Messages.class); //$NON-NLS-1$
    }

    /**
     * Private so the class is used only through its static fields.
     */
    private Messages() {
    }

    /**
     * Each field name must match a bundle key exactly; NLS fills a field with no matching key with
     * a missing-message text instead of a translation.
     */
    public static String MindMapPrintContentProvider_Untitled;
    public static String PrintWizard_Background;
    public static String PrintWizard_Border;
    public static String PrintWizard_BottomMargin;
    public static String PrintWizard_CenterAlign;
    public static String PrintWizard_ChoosePrinter;
    public static String PrintWizard_ErrNoAvailableDevice;
    public static String PrintWizard_ErrNoContent;
    public static String PrintWizard_Font;
    public static String PrintWizard_FooterText;
    public static String PrintWizard_HeaderFooter;
    public static String PrintWizard_HeaderText;
    public static String PrintWizard_InMillimeters;
    public static String PrintWizard_LeftAlign;
    public static String PrintWizard_LeftMargin;
    public static String PrintWizard_Margins;
    public static String PrintWizard_Option;
    public static String PrintWizard_PageSetup;
    public static String PrintWizard_Preview;
    public static String PrintWizard_Print;
    public static String PrintWizard_Printer;
    public static String PrintWizard_RightAlign;
    public static String PrintWizard_RightMargin;
    public static String PrintWizard_TopMargin;
}

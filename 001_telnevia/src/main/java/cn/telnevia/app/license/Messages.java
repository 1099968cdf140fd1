/*
 * Holds the texts of the license and registration dialogs. The static block has NLS fill each
 * public static String field with the value of the same key from the messages bundle of this
 * package, so a renamed field needs its key renamed too.
 */
package cn.telnevia.app.license;

import org.eclipse.osgi.util.NLS;

public class Messages extends NLS {
    static {
        NLS.initializeMessages(Messages.class.getPackage().getName() + ".messages", Messages.class); //$NON-NLS-1$
    }

    /**
     * The class only carries static fields, so it is never instantiated.
     */
    private Messages() {
    }

    public static String LicenseDialog_IAgree;
    public static String LicenseDialog_IDontAgree;
    public static String LicenseDialog_Print;
    public static String SnDialog_Activate;
    public static String SnDialog_ActivateTitle;
    public static String SnDialog_ConnectionFailed;
    public static String SnDialog_DaysRemaining;
    public static String SnDialog_DeniedMessage;
    public static String SnDialog_DontRegister;
    public static String SnDialog_Email;
    public static String SnDialog_Evaluating;
    public static String SnDialog_Expired;
    public static String SnDialog_ExpiredMessage;
    public static String SnDialog_InvalidEmail;
    public static String SnDialog_Name;
    public static String SnDialog_Org;
    public static String SnDialog_PleaseActivate;
    public static String SnDialog_Privacy;
    public static String SnDialog_Register;
    public static String SnDialog_RegisterMsg;
    public static String SnDialog_RegisterText;
    public static String SnDialog_RegisterTitle;
    public static String SnDialog_SerialNumber;
    public static String SnDialog_ThankYou;
    public static String SnDialog_WrongSN;
}

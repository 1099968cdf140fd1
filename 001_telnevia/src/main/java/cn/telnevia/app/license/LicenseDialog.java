/*
 * Shows the license agreement as an HTML page in a modal, always-on-top dialog with Print, I Agree
 * and I Don't Agree buttons. createDialogArea looks for the localized page under the install
 * location first, then inside the plug-in bundle. The browser it creates is kept in a field so
 * buttonPressed can use it to print. LicenseManager opens this dialog and ends the program unless
 * OK comes back.
 */
package cn.telnevia.app.license;

import cn.telnevia.app.Activator;
import cn.telnevia.app.AppMessages;

import java.io.File;
import java.net.URL;

import org.eclipse.core.runtime.FileLocator;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.Platform;
import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.layout.GridDataFactory;
import org.eclipse.swt.SWT;
import org.eclipse.swt.browser.Browser;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;

import cn.telnevia.mindmap.MapConstants;

public class LicenseDialog extends Dialog {

    /**
     * Custom button id given to createButton; buttonPressed handles it before passing the id on to
     * the default handling.
     */
    public static final int PRINT_BUTTON_ID = 2;

    private Browser browser = null;

    LicenseDialog() {
        // A null parent makes the dialog a top-level shell of its own.
        super((Shell) null);
        setShellStyle(SWT.TITLE | SWT.ON_TOP | SWT.APPLICATION_MODAL);
    }

    @Override
    protected Control createDialogArea(Composite parent) {
        Composite container = (Composite) super.createDialogArea(parent);
        browser = new Browser(container, SWT.BORDER);

        String name = MapConstants.localizeName("license.html");

        try {
            URL localURL = Platform.getInstallLocation().getURL();
            URL fileURL = FileLocator.toFileURL(localURL);
            File licenseFile = new File(MapConstants.getUrlPath(fileURL), name);
            if (!licenseFile.exists()) {
                // fall back to the copy bundled with the plug-in
                fileURL = FileLocator.find(Activator.getDefault().getBundle(), new Path(name), null);
                fileURL = FileLocator.toFileURL(fileURL);
                licenseFile = new File(MapConstants.getUrlPath(fileURL));
            }
            // On success the page path becomes absolute; if any lookup throws, name keeps the bare
            // localized file name and the browser is pointed at that instead.
            name = licenseFile.getAbsolutePath();
        } catch (Exception e) {
            e.printStackTrace();
        }

        browser.setUrl(name);
        GridDataFactory.fillDefaults().hint(400, 400).applyTo(browser);
        getShell().setText(AppMessages.LicenseDialog_Title);
        return container;
    }

    protected void createButtonsForButtonBar(Composite parent) {
        Button printButton = createButton(parent, PRINT_BUTTON_ID, Messages.LicenseDialog_Print, false);
        GridDataFactory.swtDefaults().hint(100, -1).applyTo(printButton);

        Button acceptButton = createButton(parent, IDialogConstants.OK_ID, Messages.LicenseDialog_IAgree, false);
        GridDataFactory.swtDefaults().hint(100, -1).applyTo(acceptButton);

        // Decline is created as the default button, so pressing Enter rejects rather than accepts.
        Button declineButton = createButton(parent, IDialogConstants.CANCEL_ID, Messages.LicenseDialog_IDontAgree, true);
        GridDataFactory.swtDefaults().hint(100, -1).applyTo(declineButton);

    }

    @Override
    protected void buttonPressed(int buttonId) {
        if (buttonId == PRINT_BUTTON_ID) {
            // Running print() in the page opens the browser's print function; the base Dialog then
            // receives id 2, which it does not treat as OK or Cancel, so the dialog stays open.
            browser.setUrl("javascript:print();");
        }
        super.buttonPressed(buttonId);
    }

}

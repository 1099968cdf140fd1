/*
 * Drives the registration dialog from a LicenseService: loadLicense copies the stored record into
 * fields, sets which controls may be enabled and picks the expiry message, then either submits at
 * once in silent mode or opens the dialog. Setters keep each field and its widget in step and
 * recheck whether Accept may be enabled. accept submits the details and sends the request later on
 * the UI thread, then reacts to the server's answer; button presses arrive through
 * onButtonPressed. The dialog field is null until showDialog creates it and again after
 * closeDialog.
 */
package cn.telnevia.app.license;

import org.eclipse.draw2d.ColorConstants;
import org.eclipse.draw2d.Cursors;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Display;

import cn.telnevia.app.license.LicenseConstants.ServerResponse;

public class RegistrationController {

    /**
     * Values stored in state by loadLicense, showDialog, accept, decline, cancel and onRegistered;
     * onButtonPressed only checks for STATE_REGISTERED.
     */
    public static final int STATE_INIT = 0;
    public static final int STATE_DIALOG_SHOWN = 1;
    public static final int STATE_SUBMITTING = 2;
    public static final int STATE_DECLINED = 3;
    public static final int STATE_REGISTERED = 4;
    public static final int STATE_CANCELLED = 5;

    /**
     * Message kinds for setMessage, which colours the info label red, dark green or dark gray; any
     * other value leaves the colour as it was.
     */
    public static final int MSG_ERROR = 0;
    public static final int MSG_SUCCESS = 1;
    public static final int MSG_INFO = 2;

    /**
     * Null while no dialog is open, so the setters check it before touching widgets.
     */
    private RegistrationDialog dialog = null;
    private int state;

    private LicenseService service;
    /**
     * In setFormEnabled, fieldsEnabled governs the name, organization and email widgets, and
     * allowLater governs the serial widgets.
     */
    private boolean fieldsEnabled;
    private String name;
    private String org;
    private String email;
    private boolean allowLater;
    private String serialNumber;
    private boolean acceptEnabled;
    private boolean cancelEnabled;
    private boolean submitEnabled;

    private int messageType;
    private String message;
    /**
     * Must be true, together with a name and a valid email, for Accept to be enabled; loadLicense
     * starts it as service.isTrial().
     */
    private boolean agreed;

    public boolean isCancelEnabled() {
        return cancelEnabled;
    }

    public void setCancelEnabled(boolean cancelEnabled) {
        this.cancelEnabled = cancelEnabled;
        if (dialog != null) {
            Button button = dialog.getButton(IDialogConstants.CANCEL_ID);
            if (button != null) {
                button.setEnabled(cancelEnabled);
            }
        }
    }

    public boolean isSubmitEnabled() {
        return submitEnabled;
    }

    public void setSubmitEnabled(boolean submitEnabled) {
        this.submitEnabled = submitEnabled;
        if (dialog != null) {
            // The submit role belongs to the dialog's CLOSE_ID button, which onButtonPressed
            // treats as close after registering and as cancel before.
            Button button = dialog.getButton(IDialogConstants.CLOSE_ID);
            if (button != null) {
                button.setEnabled(submitEnabled);
            }
        }
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
        // Writing only when the text differs leaves the widget alone when it already holds the
        // value; a null value never reaches the widget.
        if (dialog != null && email != null && !email.equals(dialog.getEmailText().getText())) {
            dialog.getEmailText().setText(email);
        }
        updateAcceptState();
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
        if (dialog != null && name != null && !name.equals(dialog.getNameText().getText())) {
            dialog.getNameText().setText(name);
        }
        updateAcceptState();
    }

    public boolean isAcceptEnabled() {
        return acceptEnabled;
    }

    public void setAcceptEnabled(boolean acceptEnabled) {
        this.acceptEnabled = acceptEnabled;
        if (dialog != null) {
            Button button = dialog.getButton(IDialogConstants.OK_ID);
            if (button != null) {
                button.setEnabled(acceptEnabled);
            }
        }
    }

    public String getOrg() {
        return org;
    }

    /**
     * Unlike name and email, organization and serial do not affect whether Accept is enabled, so
     * no updateAcceptState call follows.
     */
    public void setOrg(String org) {
        this.org = org;
        if (dialog != null && org != null && !org.equals(dialog.getOrgText().getText())) {
            dialog.getOrgText().setText(org);
        }
    }

    public String getSerialNumber() {
        return serialNumber;
    }

    public void setSerialNumber(String serialNumber) {
        this.serialNumber = serialNumber;
        if (dialog != null && serialNumber != null
                && !serialNumber.equals(dialog.getSerialText().getText())) {
            dialog.getSerialText().setText(serialNumber);
        }
    }

    public boolean isAllowLater() {
        return allowLater;
    }

    public void setAllowLater(boolean allowLater) {
        this.allowLater = allowLater;
    }

    public boolean isFieldsEnabled() {
        return fieldsEnabled;
    }

    public void setFieldsEnabled(boolean fieldsEnabled) {
        this.fieldsEnabled = fieldsEnabled;
    }

    public String getMessage() {
        return message;
    }

    /**
     * Text and kind are stored even with no dialog, so messages chosen by loadLicense before the
     * dialog exists are kept in the fields; the label itself changes only when a dialog is open.
     */
    public void setMessage(String message, int type) {
        this.messageType = type;
        this.message = message;
        if (dialog != null) {
            dialog.getInfoLabel().setText(message);
            if (type == MSG_ERROR) {
                dialog.getInfoLabel().setForeground(ColorConstants.red);
            }
            else if (type == MSG_SUCCESS) {
                dialog.getInfoLabel().setForeground(ColorConstants.darkGreen);
            }
            else if (type == MSG_INFO) {
                dialog.getInfoLabel().setForeground(ColorConstants.darkGray);
            }
            // Lays out the label's parent again so the label resizes to fit the new text.
            dialog.getInfoLabel().getParent().layout();
        }
    }

    public int getMessageType() {
        return messageType;
    }

    public RegistrationController(LicenseService service) {
        this.service = service;
    }

    /**
     * Needs an open dialog. Passing false disables every listed control; passing true restores
     * each to its stored flag, so a control whose flag is off stays off.
     */
    public void setFormEnabled(boolean enabled) {
        dialog.getNameLabel().setEnabled(enabled ? fieldsEnabled : false);
        dialog.getNameText().setEnabled(enabled ? fieldsEnabled : false);
        dialog.getInfoLabel().setEnabled(enabled ? fieldsEnabled : false);
        dialog.getOrgLabel().setEnabled(enabled ? fieldsEnabled : false);
        dialog.getOrgText().setEnabled(enabled ? fieldsEnabled : false);
        dialog.getEmailLabel().setEnabled(enabled ? fieldsEnabled : false);
        dialog.getEmailText().setEnabled(enabled ? fieldsEnabled : false);
        dialog.getInfoLabel().setEnabled(enabled ? fieldsEnabled : false);

        // Serial widgets follow allowLater, which loadLicense sets to the opposite of isTrial.
        dialog.getSerialLabel().setEnabled(enabled ? allowLater : false);
        dialog.getSerialText().setEnabled(enabled ? allowLater : false);
        dialog.getInfoLabel().setEnabled(enabled ? fieldsEnabled : false);

        dialog.getButton(IDialogConstants.OK_ID).setEnabled(enabled ? acceptEnabled : false);
        dialog.getButton(IDialogConstants.CANCEL_ID).setEnabled(enabled ? cancelEnabled : false);
        dialog.getButton(IDialogConstants.CLOSE_ID).setEnabled(enabled ? submitEnabled : false);
    }

    public void loadLicense(LicenseInfo info) {
        state = STATE_INIT;

        name = info.name;
        org = info.organization;
        email = info.email;
        serialNumber = info.serialNumber;
        // Trial users start as agreed; others must agree before updateAcceptState will enable
        // Accept.
        agreed = service.isTrial();

        fieldsEnabled = true;
        allowLater = !service.isTrial();
        acceptEnabled = true;
        // An expired license disables Cancel, while the CLOSE_ID button stays enabled through
        // submitEnabled.
        cancelEnabled = !service.isExpired();
        submitEnabled = true;

        if (service.isExpired()) {
            if (service.isTrial()) {
                this.setMessage(Messages.SnDialog_Expired, MSG_ERROR);
            }
            else {
                this.setMessage(Messages.SnDialog_ExpiredMessage, MSG_ERROR);
            }
        }
        else {
            int daysRemaining = service.getDaysRemaining();
            // Fewer than 10 days left shows the count as an error in red; otherwise it shows in
            // gray, so 9 days gives MSG_ERROR and 10 gives MSG_INFO.
            if (daysRemaining < 10) {
                this.setMessage(
                        String.format(Messages.SnDialog_DaysRemaining, Integer.valueOf(daysRemaining)),
                        MSG_ERROR);
            }
            else {
                this.setMessage(
                        String.format(Messages.SnDialog_DaysRemaining, Integer.valueOf(daysRemaining)),
                        MSG_INFO);
            }
        }

        // In silent mode no dialog is created here, and accept takes its branch that touches no
        // widgets.
        if (service.isSilent()) {
            accept();
        }
        else {
            showDialog();
        }
    }

    public void showDialog() {
        state = STATE_DIALOG_SHOWN;
        updateAcceptState();

        // Creates and opens the dialog on the first call, passing the stored fields; later calls,
        // such as after a failed request, only re-enable the form.
        if (dialog == null) {
            dialog = new RegistrationDialog(service);
            dialog.setName(name);
            dialog.setOrganization(org);
            dialog.setEmail(email);
            dialog.setSerialNumber(serialNumber);
            dialog.open();
        }
        else {
            setFormEnabled(true);
        }
    }

    /**
     * Clearing the reference makes a later showDialog build a fresh dialog.
     */
    private void closeDialog() {
        if (dialog != null) {
            dialog.close();
            dialog = null;
        }
    }

    /**
     * decline, cancel and accept all submit the current details to the service; they differ in the
     * state they record and in whether a request is sent.
     */
    public void decline() {
        state = STATE_DECLINED;
        service.submitRegistration(name, org, email, serialNumber);
        closeDialog();
    }

    public void cancel() {
        state = STATE_CANCELLED;
        service.submitRegistration(name, org, email, serialNumber);
        closeDialog();
    }

    /**
     * In silent mode the request runs at once and its result is ignored. Otherwise the form is
     * locked, a wait cursor and progress bar are shown, and the request is queued with asyncExec
     * so it runs on the UI thread after the current event finishes.
     */
    public void accept() {
        state = STATE_SUBMITTING;
        service.submitRegistration(name, org, email, serialNumber);

        if (service.isSilent()) {
            service.sendRequest();
        }
        else {
            setFormEnabled(false);
            dialog.getShell().setCursor(Cursors.WAIT);
            dialog.getProgressIndicator().setVisible(true);
            dialog.getProgressIndicator().beginAnimatedTask();
            // Display.getCurrent is only non-null on the UI thread, so the non-silent branch must
            // be entered from that thread.
            Display.getCurrent().asyncExec(new Runnable() {
                public void run() {
                    boolean connected = service.sendRequest();

                    if (!service.isSilent()) {
                        dialog.getProgressIndicator().done();
                        dialog.getProgressIndicator().setVisible(false);
                        dialog.getShell().setCursor(Cursors.ARROW);
                    }

                    // A response other than Denied or Accepted, such as Unreleased or Error,
                    // re-enables the form and keeps the current message.
                    if (connected) {
                        if (service.getResponse() == ServerResponse.Denied) {
                            RegistrationController.this.setMessage(Messages.SnDialog_DeniedMessage, MSG_ERROR);
                            showDialog();
                        }
                        else if (service.getResponse() == ServerResponse.Accepted) {
                            onRegistered();
                        }
                        else {
                            showDialog();
                        }
                    }
                    else {
                        // A failed connection shows an error and re-enables the form so the user
                        // can submit again.
                        RegistrationController.this.setMessage(Messages.SnDialog_ConnectionFailed, MSG_ERROR);
                        showDialog();
                    }
                }
            });
        }
    }

    /**
     * Without silent mode the dialog stays open as a thank-you: the form is locked, OK and Cancel
     * are hidden, and only the CLOSE_ID button is enabled, which then closes the dialog through
     * onButtonPressed.
     */
    public void onRegistered() {
        state = STATE_REGISTERED;

        if (!service.isSilent()) {
            dialog.getProgressIndicator().setVisible(false);
            setFormEnabled(false);
            setMessage(Messages.SnDialog_ThankYou, MSG_SUCCESS);
            dialog.hideButton(dialog.getButton(IDialogConstants.OK_ID));
            dialog.hideButton(dialog.getButton(IDialogConstants.CANCEL_ID));
            setSubmitEnabled(true);
        }
        else {
            closeDialog();
        }
    }

    public void updateAcceptState() {
        // Rechecked by the name, email and agreed setters and by showDialog.
        setAcceptEnabled(agreed && hasName() && isEmailValid());
    }

    public boolean isEmailValid() {
        if (email == null || "".equals(email)) {
            return false;
        }
        return email.matches("\\w+([-+.]\\w+)*@\\w+([-.]\\w+)*\\.\\w+([-.]\\w+)*");
    }

    public boolean hasName() {
        return !isEmpty(name);
    }

    private boolean isEmpty(String string) {
        return string == null || "".equals(string);
    }

    public boolean isAgreed() {
        return agreed;
    }

    public void setAgreed(boolean agreed) {
        this.agreed = agreed;
        updateAcceptState();
    }

    public LicenseService getService() {
        return service;
    }

    public int getState() {
        return state;
    }

    /**
     * The ids are tested one after another, but each button carries one id, so at most one branch
     * runs.
     */
    public void onButtonPressed(int buttonId) {
        if (buttonId == IDialogConstants.OK_ID) {
            accept();
        }
        if (buttonId == IDialogConstants.CANCEL_ID) {
            decline();
        }
        if (buttonId == IDialogConstants.CLOSE_ID) {
            // After registration the CLOSE_ID button just closes; before it, the same button
            // cancels, which also submits the details.
            if (state == STATE_REGISTERED) {
                closeDialog();
            }
            else {
                cancel();
            }
        }
    }
}

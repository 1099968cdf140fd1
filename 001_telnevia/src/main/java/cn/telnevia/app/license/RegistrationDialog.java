/*
 * Shows a modal dialog that collects a name, organization, email and serial number, checks them as
 * they are typed, and sends them to a LicenseService for registration or activation. The lower
 * half of the form is a StackLayout that swaps between a status message page and a progress page.
 * A press of OK stores the values in the service and runs finishRegistration, which sends the
 * request and picks the denied, accepted or connection-failed view from the response. Shared flags
 * tie the steps together: serialOk and the field checks gate the OK button, and registered, once
 * set, turns OK into a plain close. JFace builds the dialog area before the button bar, which is
 * why the first serial check and button update run at the end of createButtonsForButtonBar.
 */
package cn.telnevia.app.license;

import cn.telnevia.new_.graphics.FontUtil;

import cn.telnevia.app.AppConstants;
import cn.telnevia.app.actions2.ProgramLauncher;

import org.eclipse.draw2d.ColorConstants;
import org.eclipse.draw2d.Cursors;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.ProgressIndicator;
import org.eclipse.jface.dialogs.TitleAreaDialog;
import org.eclipse.jface.layout.GridDataFactory;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StackLayout;
import org.eclipse.swt.events.FocusAdapter;
import org.eclipse.swt.events.FocusEvent;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.graphics.FontData;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Layout;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.forms.events.HyperlinkAdapter;
import org.eclipse.ui.forms.events.HyperlinkEvent;
import org.eclipse.ui.forms.widgets.ImageHyperlink;

/**
 * The license dialog.
 */
public class RegistrationDialog extends TitleAreaDialog {
	/** The license service. */
	private LicenseService licenseService;
	/** Whether the registration was accepted. */
	private boolean registered = false;
	
	/** The modify listener. */
	private ModifyListener modifyListener = new ModifyListener() {
		// Shared by the name, organization and email fields, so any edit re-checks whether OK may
		// be enabled; close() removes it again.
		public void modifyText(ModifyEvent event) {
			updateAcceptState();
		}
	};
	private Text nameText, orgText, emailText, serialText;
	/**
	 * Values last read from the fields by okPressed, cancelPressed or closeDialog, or given
	 * through the setters; createDialogArea uses them as the initial field text.
	 */
	private String name, organization, email, serialNumber;
	/**
	 * Gates the OK button in updateAcceptState; onSerialChanged recomputes it on every serial
	 * edit, and also once when the button bar is built, replacing the constructor's value.
	 */
	private boolean serialOk;
	private Label statusLabel;
	private ProgressIndicator progress;
	/**
	 * The text last scheduled for the serial field; onSerialChanged compares against it to let a
	 * removed trailing dash stand. Starting empty, it can never equal the field text plus a dash.
	 */
	private String formattedSerial = "";
	private Label nameLabel;
	private Label orgLabel;
	private Label emailLabel;
	private Label serialLabel;
	/**
	 * Holder of statusPage and progressPage; showPanel raises one of them through stackLayout.
	 */
	private Composite pageStack;
	private Composite statusPage;
	private StackLayout stackLayout = new StackLayout();
	/**
	 * The progress page.
	 */
	private Composite progressPage;

	/**
	 * Constructs a new instance.
	 *
	 * @param licenseService
	 *            The license service.
	 */
	public RegistrationDialog(LicenseService licenseService) {
		// No parent shell is given, and the style is application modal with a title bar.
		super(null);
		setShellStyle(SWT.APPLICATION_MODAL | SWT.TITLE);
		this.licenseService = licenseService;
		// For a trial license the serial check starts as passed, for any other license as failed.
		serialOk = licenseService.isTrial();
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * org.eclipse.jface.dialogs.Dialog#createDialogArea(org.eclipse.swt.widgets
	 * .Composite)
	 */
	@Override
	protected Control createDialogArea(Composite parent) {
		Composite composite = (Composite) super.createDialogArea(parent);
		Composite top = new Composite(composite, SWT.NONE);
		top.setLayoutData(new GridData(GridData.FILL_BOTH));
		// Two columns: a right-aligned label, then a field that fills the remaining width.
		GridLayout layout = new GridLayout(2, false);
		layout.marginWidth = 40;
		layout.marginTop = 15;
		layout.verticalSpacing = 7;
		top.setLayout(layout);

		nameLabel = new Label(top, SWT.RIGHT);
		nameLabel.setText(Messages.SnDialog_Name);
		nameLabel.setLayoutData(new GridData(GridData.END, GridData.CENTER, false, false));
		nameText = createTextField(top, name, modifyListener);

		orgLabel = new Label(top, SWT.RIGHT);
		orgLabel.setText(Messages.SnDialog_Org);
		orgLabel.setLayoutData(new GridData(GridData.END, GridData.CENTER, false, false));
		orgText = createTextField(top, organization, modifyListener);

		emailLabel = new Label(top, SWT.RIGHT);
		emailLabel.setText(Messages.SnDialog_Email);
		emailLabel.setLayoutData(new GridData(GridData.END, GridData.CENTER, false, false));
		emailText = createTextField(top, email, modifyListener);
		// Email is checked on focus loss, not on every keystroke, so the title-area error does not
		// appear while an address is half typed.
		emailText.addFocusListener(new FocusAdapter() {
			public void focusLost(FocusEvent e) {
				setErrorMessage(isEmailValid() ? null : Messages.SnDialog_InvalidEmail);
			}
		});

		serialLabel = new Label(top, SWT.RIGHT);
		serialLabel.setText(Messages.SnDialog_SerialNumber);
		serialLabel.setLayoutData(new GridData(GridData.END, GridData.CENTER, false, false));
		// The serial field gets its own listener, which reformats and validates the key before the
		// OK state is updated.
		serialText = createTextField(top, serialNumber, new ModifyListener() {
			public void modifyText(ModifyEvent event) {
				onSerialChanged();
				updateAcceptState();
			}
		});

		pageStack = new Composite(top, SWT.NONE);
		// The page area spans both columns, with a size hint of 200 by 100 pixels.
		GridDataFactory.fillDefaults().grab(true, true).hint(200, 100).span(2, 1).applyTo(pageStack);
		pageStack.setLayout(stackLayout);

		statusPage = new Composite(pageStack, SWT.NONE);
		statusPage.setLayout(new GridLayout());
		// The status page is on top until okPressed switches to the progress page.
		stackLayout.topControl = statusPage;
		statusLabel = new Label(statusPage, SWT.CENTER | SWT.WRAP);
		statusLabel.setLayoutData(new GridData(GridData.CENTER, GridData.CENTER, true, true));
		// The status text uses the system font, one point larger and bold.
		FontData fontData = Display.getCurrent().getSystemFont().getFontData()[0];
		fontData.setHeight(fontData.getHeight() + 1);
		fontData.setStyle(fontData.getStyle() | SWT.BOLD);
		statusLabel.setFont(FontUtil.getFont(fontData));
		statusLabel.setText("");

		progressPage = new Composite(pageStack, SWT.NONE);
		progressPage.setLayout(new GridLayout());
		progress = new ProgressIndicator(progressPage);
		progress.setLayoutData(new GridData(GridData.FILL, GridData.END, true, true));
		// Stays hidden until okPressed starts the animated task.
		progress.setVisible(false);

		// An expired license shows the expiry message; otherwise the days remaining are shown.
		if (licenseService.isExpired()) {
			showExpired();
		} else 		{
			showTrialDays();
		}

		if (licenseService.isTrial()) {
			setTitle(Messages.SnDialog_RegisterTitle);
		} else {
			setTitle(Messages.SnDialog_PleaseActivate);
		}
		if (licenseService.isTrial()) {
			getShell().setText(Messages.SnDialog_RegisterText);
		} else {
			getShell().setText(Messages.SnDialog_ActivateTitle);
		}
		setMessage(Messages.SnDialog_RegisterMsg);
		return top;
	}

	/**
	 * Sends the stored request before opening; if it is accepted, returns 0 without showing the
	 * dialog, otherwise opens it and returns the window's return code.
	 */
	public int openDialog() {
		finishRegistration();

		if (!registered) {
			return super.open();
		}
		return 0;
	}

	private void showPanel(Control control) {
		stackLayout.topControl = control;
		pageStack.layout();
	}

	private void showTrialDays() {
		// The contact fields stay enabled; the serial field is enabled only for a non-trial
		// license.
		setFieldsEnabled(true, !licenseService.isTrial());
		int daysLeft = licenseService.getDaysRemaining();

		// Fewer than ten days left is shown in red, for example 9; 10 or more, in gray.
		if (daysLeft < 10)
		{
			showError(java.lang.String.format(Messages.SnDialog_DaysRemaining, daysLeft));
		}
		else
		{
			showInfo(java.lang.String.format(Messages.SnDialog_DaysRemaining, daysLeft));
		}
	}

	/**
	 * Once registered is set, the next OK press closes the dialog through super.okPressed instead
	 * of sending another request.
	 */
	private void showThankYou() {
		registered = true;
		setFieldsEnabled(false, false);
		showSuccess(Messages.SnDialog_ThankYou);
		getButton(IDialogConstants.OK_ID).setText(IDialogConstants.OK_LABEL);
		getButton(IDialogConstants.OK_ID).setEnabled(true);
		hideButton(getButton(IDialogConstants.CANCEL_ID));
		hideButton(getButton(IDialogConstants.CLOSE_ID));
		progress.done();
		showPanel(statusPage);
	}

	/**
	 * Besides hiding the button, this drops it from its GridLayout and lowers the column count, so
	 * no empty cell is left where it stood, and then lays out the bar again.
	 */
	void hideButton(Button button) {
		button.setVisible(false);
		Object layoutData = button.getLayoutData();
		if (layoutData instanceof GridData) {
			((GridData) layoutData).exclude = true;
		}
		Layout layout = button.getParent().getLayout();
		if (layout instanceof GridLayout) {
			((GridLayout) layout).numColumns -= 1;
		}
		button.getParent().getParent().layout();
	}

	private void showExpired() {
		// An expired trial locks every field; an expired paid license leaves them all open so that
		// a new key can be entered.
		if (licenseService.isTrial()) {
			setFieldsEnabled(false, false);
			showError(Messages.SnDialog_Expired);
		} else 		{
			setFieldsEnabled(true, true);
			showError(Messages.SnDialog_ExpiredMessage);
		}
	}

	private void showConnectionFailed() {
		setFieldsEnabled(true, !licenseService.isTrial());
		showError(Messages.SnDialog_ConnectionFailed);
		progress.setVisible(false);
		showPanel(statusPage);
	}

	private void showDenied() {
		setFieldsEnabled(true, true);
		showError(Messages.SnDialog_DeniedMessage);
		progress.setVisible(false);
		showPanel(statusPage);
	}

	/**
	 * The first flag enables the name, organization and email labels and fields; the second
	 * enables only the serial label and field.
	 */
	private void setFieldsEnabled(boolean leaveSerialEnabled, boolean enabled) {
		nameLabel.setEnabled(leaveSerialEnabled);
		nameText.setEnabled(leaveSerialEnabled);
		orgLabel.setEnabled(leaveSerialEnabled);
		orgText.setEnabled(leaveSerialEnabled);
		emailLabel.setEnabled(leaveSerialEnabled);
		emailText.setEnabled(leaveSerialEnabled);
		serialLabel.setEnabled(enabled);
		serialText.setEnabled(enabled);
	}
	

    public void showError(String message)
    {
        // Each show method lays out the label's parent again, so the wrapped text is resized to
        // the new message.
        statusLabel.setForeground(ColorConstants.red);
        statusLabel.setText(message);
        statusLabel.getParent().layout();
    }

    public void showSuccess(String message)
    {
        statusLabel.setForeground(ColorConstants.darkGreen);
        statusLabel.setText(message);
        statusLabel.getParent().layout();
    }

    public void showInfo(String message)
    {
        statusLabel.setForeground(ColorConstants.darkGray);
        statusLabel.setText(message);
        statusLabel.getParent().layout();
    }

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * org.eclipse.jface.dialogs.Dialog#createButtonsForButtonBar(org.eclipse
	 * .swt.widgets.Composite)
	 */
	protected void createButtonsForButtonBar(Composite parent) {

		// The bar becomes two unequal columns, with the privacy link on the left and the button
		// group on the right.
		GridLayout layout2 = (GridLayout) parent.getLayout();
		layout2.numColumns = 2;
		layout2.makeColumnsEqualWidth = false;
		((GridData) parent.getLayoutData()).grabExcessHorizontalSpace = true;

		ImageHyperlink label = new ImageHyperlink(parent, SWT.NULL);
		label.setText(Messages.SnDialog_Privacy);
		label.setForeground(ColorConstants.blue);
		label.setHref(AppConstants.PRIVACY_URL);
		label.setUnderlined(true);
		label.addHyperlinkListener(new HyperlinkAdapter() {
			public void linkActivated(HyperlinkEvent e) {
				launchUrl((String) e.getHref());
			}
		});

		Composite buttons = new Composite(parent, SWT.NULL);
		GridLayout buttonLayout = new GridLayout();
		// Starts at zero because Dialog.createButton adds a column for each button it creates,
		// giving three columns for OK, Cancel and Close.
		buttonLayout.numColumns = 0;
		buttonLayout.makeColumnsEqualWidth = true;
		buttonLayout.marginWidth = convertHorizontalDLUsToPixels(IDialogConstants.HORIZONTAL_MARGIN);
		buttonLayout.marginHeight = convertVerticalDLUsToPixels(IDialogConstants.VERTICAL_MARGIN);
		buttonLayout.horizontalSpacing = convertHorizontalDLUsToPixels(IDialogConstants.HORIZONTAL_SPACING);
		buttonLayout.verticalSpacing = convertVerticalDLUsToPixels(IDialogConstants.VERTICAL_SPACING);

		buttons.setLayout(buttonLayout);
		buttons.setLayoutData(new GridData(GridData.END, GridData.CENTER, true, false));
		buttons.setFont(parent.getFont());

		createButton(buttons, IDialogConstants.OK_ID, IDialogConstants.OK_LABEL, true);
		createButton(buttons, IDialogConstants.CANCEL_ID, IDialogConstants.CANCEL_LABEL, false);
		createButton(buttons, IDialogConstants.CLOSE_ID, IDialogConstants.CLOSE_LABEL, false);

		// Runs here because both calls use the OK button, which does not exist until the lines
		// above have run.
		onSerialChanged();
		updateAcceptState();
	}

	private Text createTextField(Composite container, String value, ModifyListener changeListener) {
		Text text = new Text(container, SWT.SINGLE | SWT.BORDER);
		text.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		// A null value leaves the field empty.
		if (value != null) {
			text.setText(value);
		}
		text.addModifyListener(changeListener);
		return text;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * org.eclipse.jface.dialogs.Dialog#createButton(org.eclipse.swt.widgets
	 * .Composite, int, java.lang.String, boolean)
	 */
	@Override
	protected Button createButton(Composite parent, int id, String label, boolean defaultButton) {
		Button button = super.createButton(parent, id, label, defaultButton);

		if (id == IDialogConstants.OK_ID) {
			// OK reads Register for a trial and Activate otherwise, and is disabled for an expired
			// trial.
			button.setText(licenseService.isTrial() ? Messages.SnDialog_Register : Messages.SnDialog_Activate);
			if (licenseService.isExpired() && licenseService.isTrial()) {
				button.setEnabled(false);
			}
		}
		else if (id == IDialogConstants.CANCEL_ID) {
			button.setText(licenseService.isTrial() ? Messages.SnDialog_DontRegister : Messages.SnDialog_Evaluating);
			// Cancel is disabled for any expired license, so the user cannot simply dismiss the
			// dialog.
			if (licenseService.isExpired()) {
				button.setEnabled(false);
			}
		}
		((GridData) button.getLayoutData()).widthHint = 120;
		return button;
	}

	protected void launchUrl(String url) {
		new ProgramLauncher(url).execute();
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * org.eclipse.jface.dialogs.Dialog#buttonPressed(org.eclipse.swt.widgets
	 * .Button)
	 */
	@Override
	protected void buttonPressed(int buttonId) {
		// Dialog.buttonPressed only dispatches OK and Cancel, so Close is handled here before the
		// call to super.
		if (buttonId == IDialogConstants.CLOSE_ID) {
			closeDialog();
		}

		super.buttonPressed(buttonId);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see org.eclipse.jface.dialogs.Dialog#okPressed()
	 */
	@Override
	protected void okPressed() {
		// store currently entered values
		licenseService.submitRegistration(
				name = nameText.getText(),				
				organization = orgText.getText(),				
				email = emailText.getText(),				
				serialNumber = serialText.getText());

		// This branch is reached after showThankYou has run, when OK has been relabeled to close
		// the dialog.
		if (registered) {
			super.okPressed();
		} else {
			showPanel(progressPage);
			progress.setVisible(true);
			progress.beginAnimatedTask();
			disableButtons();
			// When called on the UI thread, syncExec runs the runnable at once, so
			// finishRegistration is done before okPressed returns.
			Display.getCurrent().syncExec(new Runnable() {
				public void run() {
					finishRegistration();
				}
			});
		}
	}

	private void finishRegistration() {
		// restoreButtons runs before each result view, so showThankYou can then hide Cancel and
		// Close and set OK again.
		if (licenseService.sendRequest()) {
			restoreButtons();
			// Any response other than Denied or Accepted is treated as a failed connection.
			if (licenseService.getResponse() == LicenseConstants.ServerResponse.Denied) {
				showDenied();
			}
			else if (licenseService.getResponse() == LicenseConstants.ServerResponse.Accepted) {
				showThankYou();
			}
			else 			{
				showConnectionFailed();
			}
		}
		else 		{
			restoreButtons();
			showConnectionFailed();
		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see org.eclipse.jface.dialogs.Dialog#cancelPressed()
	 */
	@Override
	protected void cancelPressed() {
		// store currently entered values
		licenseService.submitRegistration(
				name = nameText.getText(), 
				organization = orgText.getText(), 
				email = emailText.getText(), 
				serialNumber = serialText.getText());
		// The values are stored first, then the dialog closes with the Cancel return code.
		super.cancelPressed();
	}

	private void disableButtons() {
		setFieldsEnabled(false, false);
		getButton(IDialogConstants.OK_ID).setEnabled(false);
		getButton(IDialogConstants.CANCEL_ID).setEnabled(false);
		getButton(IDialogConstants.CLOSE_ID).setEnabled(false);
		getShell().setCursor(Cursors.WAIT);
	}

	private void restoreButtons() {
		getButton(IDialogConstants.OK_ID).setEnabled(true);
		// Cancel comes back only for a license that has not expired, as in createButton.
		getButton(IDialogConstants.CANCEL_ID).setEnabled(!licenseService.isExpired());
		getButton(IDialogConstants.CLOSE_ID).setEnabled(true);
		getShell().setCursor(Cursors.ARROW);
	}

	/*
	 * Stores the entered values and closes the dialog.
	 */
	protected void closeDialog() {
		licenseService.submitRegistration(
				name = nameText.getText(), 
				organization = orgText.getText(), 
				email = emailText.getText(), 
				serialNumber = serialText.getText());

		// The Close id is returned unless the registration was accepted, in which case OK is
		// returned.
		setReturnCode(registered ? IDialogConstants.OK_ID : IDialogConstants.CLOSE_ID);
		close();
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see org.eclipse.jface.dialogs.Dialog#handleShellCloseEvent()
	 */
	protected void handleShellCloseEvent() {
		// Closing from the window frame goes through closeDialog, so the typed values are stored
		// there too.
		closeDialog();
	}

	/**
	 * @return the user's email
	 */
	public String getEmail() {
		return email;
	}

	/**
	 * @return the user's name
	 */
	public String getName() {
		return name;
	}

	/**
	 * @return the user's organization
	 */
	public String getOrganization() {
		return organization;
	}

	/**
	 * @return the user's serial number without dashes
	 */
	public String getSerialNumber() {
		// Returns the stored value with its dashes removed, so it depends on the value stored by
		// okPressed, cancelPressed, closeDialog or setSerialNumber.
		return stripDashes(serialNumber);
	}

	/**
	 * @param value
	 *            the user's email
	 */
	public void setEmail(String value) {
		// The setters only change the stored value; when set before the dialog opens, it becomes
		// the initial text of that field.
		email = value;
	}

	/**
	 * @param value
	 *            the user's name
	 */
	public void setName(String value) {
		name = value;
	}

	/**
	 * @param value
	 *            the user's organization
	 */
	public void setOrganization(String value) {
		organization = value;
	}

	/**
	 * @param value
	 *            the user's serial number
	 */
	public void setSerialNumber(String value) {
		serialNumber = value;
	}

	/**
	 * Raises the inherited protected method to public, so outside code can reach the dialog's
	 * buttons.
	 */
	@Override
	public Button getButton(int id) {
		return super.getButton(id);
	}

	/**
	 * These accessors return the live controls, which are null until createDialogArea has run.
	 */
	public Text getNameText() {
		return nameText;
	}

	public Text getOrgText() {
		return orgText;
	}

	public Text getEmailText() {
		return emailText;
	}

	public Text getSerialText() {
		return serialText;
	}

	public Label getNameLabel() {
		return nameLabel;
	}

	public Label getOrgLabel() {
		return orgLabel;
	}

	public Label getEmailLabel() {
		return emailLabel;
	}

	public Label getSerialLabel() {
		return serialLabel;
	}

	public Label getInfoLabel() {
		return statusLabel;
	}

	public ProgressIndicator getProgressIndicator() {
		return progress;
	}

	public void updateAcceptState() {
		// OK is enabled only when the serial check passed, the name is not empty and the email
		// matches the pattern.
		getButton(IDialogConstants.OK_ID).setEnabled(
				serialOk && isNameFilled() && isEmailValid());
	}

	public boolean isEmailValid() {
		String email = emailText.getText();
		if (email == null || "".equals(email)) {
			return false;
		}

		// The whole string must match: word characters with optional -, + or . parts, an @, then a
		// domain that ends in a dot and more word characters. "a.b@x-y.com" passes; "a@b" fails
		// because no dot follows the @.
		return email.matches("\\w+([-+.]\\w+)*@\\w+([-.]\\w+)*\\.\\w+([-.]\\w+)*");
	}

	public boolean isNameFilled() {
		String name = nameText.getText();
		// Whitespace-only text counts as filled.
		return name != null && !"".equals(name);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see org.eclipse.jface.window.Window#close()
	 */
	@Override
	public boolean close() {
		// The shared listener is removed from every field before the widgets are disposed.
		nameText.removeModifyListener(modifyListener);
		orgText.removeModifyListener(modifyListener);
		emailText.removeModifyListener(modifyListener);
		serialText.removeModifyListener(modifyListener);
		return super.close();
	}

	public void onSerialChanged() {
		// Matches when the text is the last formatted value minus its trailing dash, as after a
		// backspace over the "ABCDE-" dash. Returning lets the deletion stand, and serialOk keeps
		// its previous value.
		if (formattedSerial.equals(serialText.getText() + '-')) {
			// dashes are inserted into the same position after each character - ignore these events.
			return;
		}
		serialText.setRedraw(false);

		String sn = stripDashes(serialText.getText());
		serialOk = false;
		// Only a complete 25-character key is checked; an exception from the check counts as an
		// invalid key.
		if (sn.length() == 25) {
			try {
				serialOk = licenseService.isValidKey(sn);
			} catch (Exception e) {
				// ignore
			}
			setErrorMessage(serialOk ? null : Messages.SnDialog_WrongSN);
		} else if (sn.length() > 25) {
			// Extra characters are cut off without a check here, but the text set below fires
			// another modify event, and that pass checks the 25 characters that remain.
			sn = sn.substring(0, 25);
		}

		formattedSerial = formatSerial(sn);
		if (!formattedSerial.equals(serialText.getText())) {
			// The replacement is deferred until after the current modify event; the event it fires
			// runs this method again, finds the text already formatted and schedules nothing. The
			// caret is moved to the end.
			Display.getCurrent().asyncExec(new Runnable() {
				public void run() {
					serialText.setText(formattedSerial);
					serialText.setSelection(formattedSerial.length());
				}
			});
		}
		serialText.setRedraw(true);
	}

	/**
	 * Inserts a dash after each complete group of five characters.
	 */
	private String formatSerial(String sn) {
		StringBuffer buffer = new StringBuffer(sn);
		int numChars = buffer.length();

		// Dashes go at indexes 5, 11, 17 and 23, each shifted for the dashes before it, once the
		// input holds at least 5, 10, 15 or 20 characters. For example, "ABCDEFGHIJKL" (12)
		// becomes "ABCDE-FGHIJ-KL", and 10 characters get a trailing dash.
		for (int i = 0; i < 4; i++) {
			if (numChars >= (i + 1) * 5) {
				buffer.insert(((i + 1) * 6) - 1, '-');
			}
		}

		return buffer.toString();

	}

	/**
	 * Removes all dashes from the given serial number.
	 */
	private String stripDashes(String sn) {
		// The StringBuffer constructor throws NullPointerException on null, so sn must not be
		// null.
		StringBuffer buffer = new StringBuffer(sn);
		int pos;

		while ((pos = buffer.indexOf("-")) >= 0) //$NON-NLS-1$
		{
			buffer.deleteCharAt(pos);
		}

		return buffer.toString();
	}
}

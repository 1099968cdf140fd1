/*
 * Runs the license check. execute refreshes the stored license info and, unless its call type is
 * NoCall, loads the license through a RegistrationController and then asks the update server once.
 * sendRequest sends the info as a query string, reads a properties reply, grants or withdraws
 * permission from the response and keeps the update result that execute offers to download. The
 * info is saved after each change so the stored copy matches the fields.
 */
package cn.telnevia.app.license;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Properties;

import org.eclipse.jface.dialogs.MessageDialog;

import cn.telnevia.app.AppMessages;
import cn.telnevia.app.actions2.ProgramLauncher;
import cn.telnevia.app.license.LicenseConstants.LicenseState;
import cn.telnevia.app.license.LicenseConstants.ServerResponse;
import cn.telnevia.app.license.LicenseConstants.UpdateStatus;

/**
 * Checks the license at start-up or on request: shows the registration
 * dialog while the program is not licensed, and asks the update server
 * (system property <code>telnevia.update.url</code>, by default
 * {@link LicenseConstants#UPDATE_URL}) about the registration and updates.
 */
public class UpdateChecker implements LicenseService {

    public static final String UPDATE_URL_PROPERTY = "telnevia.update.url"; //$NON-NLS-1$

    private LicenseInfo info = LicenseManager.getLicenseInfo();
    private boolean forceUpdate = false;
    private boolean updated = false;
    private boolean requested = false;
    /**
     * Stays Error until a reply with a readable response arrives; each request sets it back to
     * Error first.
     */
    private ServerResponse response = ServerResponse.Error;
    /**
     * LATEST means no update is offered; execute opens a download only when the status is Update.
     */
    private UpdateResult result = UpdateResult.LATEST;

    public void execute() {
        info.version = LicenseConstants.VERSION;
        info = LicenseManager.getLicenseInfo();
        if (forceUpdate) {
            // With forceUpdate the call type becomes ForUpdate, so the server is asked even when
            // the stored state is NoCall.
            info.callType = LicenseState.ForUpdate;
        }
        save();

        if (info.callType != LicenseState.NoCall) {
            new RegistrationController(this).loadLicense(info);
            // requested is set by any earlier sendRequest on this object, so the server is not
            // asked a second time here.
            if (!requested) {
                sendRequest();
            }
        }

        // The question is shown only for an Update status; if the user agrees, the download
        // address is launched and isUpdated then reports true.
        if (result.getStatus() == UpdateStatus.Update
                && MessageDialog.openQuestion(null, AppMessages.Application_Telnevia, result.getMessage())) {
            new ProgramLauncher(result.getDownloadUrl()).execute();
            updated = true;
        }
    }

    /** Whether the program ends here: an update is being fetched, or an unlicensed trial has expired. */
    public boolean isUpdated() {
        return updated || isExpired();
    }

    public void setForceUpdate(boolean forceUpdate) {
        this.forceUpdate = forceUpdate;
    }

    public boolean isExpired() {
        return LicenseManager.getLicenseState() == LicenseState.Expired;
    }

    public boolean isTrial() {
        // A trial is a stored permission (lastPermission above zero) with no serial number;
        // isSilent drops the serial check.
        return info.lastPermission > 0 && info.hasEmptySerial();
    }

    public boolean isSilent() {
        return info.lastPermission > 0;
    }

    public int getDaysRemaining() {
        // Example: for a 30-day trial and 12 days since install this gives 18; it goes negative
        // once the trial is over.
        return (int) (LicenseConstants.TRIAL_DAYS - LicenseManager.daysSince(info.installTime));
    }

    public boolean isValidKey(String serial) {
        try {
            // Any exception from the check counts as an invalid key.
            return LicenseManager.verifySerial(serial);
        }
        catch (Exception e) {
            return false;
        }
    }

    public void submitRegistration(String name, String org, String email, String serialNumber) {
        info.name = name;
        info.organization = org;
        info.email = email;
        // Dashes are dropped, so ABCD-EFGH is stored as ABCDEFGH; a null serial stays null.
        info.serialNumber = serialNumber == null ? null : serialNumber.replace("-", ""); //$NON-NLS-1$ //$NON-NLS-2$
        save();
    }

    public boolean sendRequest() {
        requested = true;
        response = ServerResponse.Error;
        try {
            // The system property, when set, overrides the built-in address.
            String address = System.getProperty(UPDATE_URL_PROPERTY, LicenseConstants.UPDATE_URL);
            URL url = new URL(address + "?" + info.toQueryString()); //$NON-NLS-1$
            HttpURLConnection connection = (HttpURLConnection) url.openConnection();
            // Connecting and reading are each limited to 15 seconds; a timeout throws and ends in
            // the catch below, returning false.
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(15000);

            Properties props = new Properties();
            InputStream in = connection.getInputStream();
            try {
                props.load(in);
            }
            finally {
                in.close();
            }

            // A missing key falls back to Error or Latest. An unknown name makes valueOf throw,
            // which also ends in false.
            response = ServerResponse.valueOf(props.getProperty("response", ServerResponse.Error.name())); //$NON-NLS-1$
            result = UpdateResult.forStatus(UpdateStatus.valueOf(props.getProperty("update", UpdateStatus.Latest.name()))); //$NON-NLS-1$
            // Version, URL and message are read only when the result is not LATEST.
            if (result != UpdateResult.LATEST) {
                result.setVersion(props.getProperty("version")); //$NON-NLS-1$
                result.setDownloadUrl(props.getProperty("url")); //$NON-NLS-1$
                result.setMessage(props.getProperty("message")); //$NON-NLS-1$
            }
        }
        catch (Exception e) {
            // On any failure the permission is not changed, nothing is saved and no listener is
            // told.
            return false;
        }

        // Permission is granted, as the current time in milliseconds, only when the server accepts
        // and the serial also passes the local check. Only Denied clears it; any other reply keeps
        // the earlier value.
        if (response == ServerResponse.Accepted && isValidKey(info.serialNumber)) {
            info.lastPermission = System.currentTimeMillis();
        }
        else if (response == ServerResponse.Denied) {
            info.lastPermission = 0;
        }
        save();
        LicenseManager.notifyListeners();
        return true;
    }

    public ServerResponse getResponse() {
        return response;
    }

    private void save() {
        try {
            info.save();
        }
        catch (Exception e) {
            // A failed save is only printed; the fields keep their changes.
            e.printStackTrace();
        }
    }
}

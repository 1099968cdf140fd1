/*
 * Describes the outcome of an update check: a status plus an optional version, download URL and
 * message set afterwards. forStatus hands out one shared LATEST object for the Latest status and a
 * new object for any other.
 */
package cn.telnevia.app.license;

import cn.telnevia.app.license.LicenseConstants.UpdateStatus;

public class UpdateResult {
    public static final UpdateResult LATEST = new UpdateResult(UpdateStatus.Latest);

    private String version = null;
    private String downloadUrl = null;
    private String message = null;
    private UpdateStatus status;

    private UpdateResult(UpdateStatus status) {
        this.status = status;
    }

    /**
     * Because LATEST is shared, setting fields on a Latest result changes them for every caller
     * that receives it.
     */
    public static UpdateResult forStatus(UpdateStatus status) {
        if (status == UpdateStatus.Latest) {
            return LATEST;
        }
        return new UpdateResult(status);
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public UpdateStatus getStatus() {
        return status;
    }
}

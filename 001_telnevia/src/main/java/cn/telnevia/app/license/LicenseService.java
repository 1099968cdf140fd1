package cn.telnevia.app.license;

import cn.telnevia.app.license.LicenseConstants.ServerResponse;

/**
 * Service used by the registration controller to check and submit license
 * information.
 */
public interface LicenseService {

    /**
     * @return true if the license has expired, false otherwise.
     */
    boolean isExpired();

    /**
     * @return true if the license is a trial license, false otherwise.
     */
    boolean isTrial();

    /**
     * @return true if registration runs without showing the dialog, false
     *         otherwise.
     */
    boolean isSilent();

    /**
     * @return number of days until the license expires.
     */
    int getDaysRemaining();

    /**
     * Validate a serial number.
     * 
     * @param serial
     *            a serial number.
     * @return true if the serial number is valid, false otherwise.
     */
    boolean isValidKey(String serial);

    /**
     * Submit user information for registration.
     * 
     * @param name
     *            user name.
     * @param org
     *            user organization.
     * @param email
     *            user email address.
     * @param serialNumber
     *            user serial number.
     */
    void submitRegistration(String name, String org, String email, String serialNumber);

    /**
     * Send user information to the online service.
     * 
     * @return true if connection was successful, false otherwise.
     * @see ServerResponse
     */
    boolean sendRequest();

    /**
     * @return response code from the online service.
     */
    ServerResponse getResponse();

}

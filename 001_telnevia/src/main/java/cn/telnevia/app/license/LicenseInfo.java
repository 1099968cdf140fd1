/*
 * Holds the user's registration record and the timestamps the license checks read. load fills the
 * fields from the encrypted version file of the template store, and save writes them back with
 * defaults for the install time and version if unset. toQueryString packs the fields into URL-safe
 * Base64 parameters for the online service. LicenseManager keeps one instance and sets callType
 * before it is sent.
 */
package cn.telnevia.app.license;

import java.io.File;
import java.util.Properties;

import org.bouncycastle.util.encoders.UrlBase64;

import cn.telnevia.app.license.LicenseConstants.LicenseState;
import cn.telnevia.mindmap.MapConstants;

public class LicenseInfo {
    public String name = null;
    public String organization = null;
    public String email = null;
    public String serialNumber = null;
    public int version = 0;
    /**
     * Not read by load or written by save; LicenseManager.getLicenseInfo sets it on every call,
     * and only the query string uses it.
     */
    public LicenseState callType = LicenseState.NoCall;
    /**
     * Milliseconds since the epoch; zero means unknown, which LicenseManager treats as a first
     * run.
     */
    public long installTime = 0;
    public long lastPermission = 0;

    public void load() throws Exception {
        File file = MapConstants.getTemplateStore().getVersionFile();

        Properties props = new Properties();
        if (file.exists()) {
            // A missing file leaves props empty, so the strings below end as null and the numbers
            // keep their previous values.
            EncryptedProperties.load(props, file);
        }

        name = props.getProperty("name");
        organization = props.getProperty("org");
        email = props.getProperty("email");
        serialNumber = props.getProperty("sn");

        try {
            // Long.parseLong(null) also throws NumberFormatException, so a missing key is caught
            // the same way as a malformed one and leaves the field unchanged.
            installTime = Long.parseLong(props.getProperty("installTime"));
        }
        catch (NumberFormatException e) {
            // ignore
        }

        try {
            lastPermission = Long.parseLong(props.getProperty("lastPermission"));
        }
        catch (NumberFormatException e) {
            // ignore
        }

        try {
            version = Integer.parseInt(props.getProperty("version"));
        }
        catch (NumberFormatException e) {
            // ignore
        }
    }

    public void save() throws Exception {
        File file = MapConstants.getTemplateStore().getVersionFile();

        Properties props = new Properties();
        props.setProperty("name", name == null ? "" : name);
        props.setProperty("org", organization == null ? "" : organization);
        props.setProperty("email", email == null ? "" : email);
        props.setProperty("sn", serialNumber == null ? "" : serialNumber);
        // An unset install time is stamped at the first save, and an unset version takes the
        // current VERSION, so the saved file holds nonzero values for both.
        if (installTime == 0) {
            installTime = System.currentTimeMillis();
        }
        props.setProperty("installTime", Long.toString(installTime));
        props.setProperty("lastPermission", Long.toString(lastPermission));
        if (version == 0) {
            version = LicenseConstants.VERSION;
        }
        props.setProperty("version", Integer.toString(version));

        EncryptedProperties.save(props, file);
    }

    public String toQueryString() {
        StringBuffer query = new StringBuffer();

        // Only name lacks the leading ampersand, so when name is empty the string starts with "&";
        // for example, with only an email set the result begins "&email=".
        if (!isEmpty(name)) {
            query.append("name=");
            query.append(base64Encode(name));
        }

        if (!isEmpty(organization)) {
            query.append("&org=");
            query.append(base64Encode(organization));
        }

        if (!isEmpty(email)) {
            query.append("&email=");
            query.append(base64Encode(email));
        }

        if (!isEmpty(serialNumber)) {
            query.append("&sn=");
            query.append(base64Encode(serialNumber));
        }

        query.append("&version=");
        // Sends the current VERSION, not the stored one, and overwrites the field with it as a
        // side effect.
        version = LicenseConstants.VERSION;
        query.append(base64Encode(Integer.toString(LicenseConstants.VERSION)));

        query.append("&installtime=");
        query.append(base64Encode(Long.toString(installTime)));

        query.append("&calltype=");
        query.append(base64Encode(callType.name()));

        query.append("&os=");
        query.append(base64Encode(System.getProperty("os.name")));

        return query.toString();
    }

    private boolean isEmpty(String string) {
        return string == null || "".equals(string);
    }

    public String base64Encode(String data) {
        // getBytes uses the platform default charset; UrlBase64 gives a form that can sit in a URL
        // without escaping.
        return new String(UrlBase64.encode(data.getBytes()));
    }

    public boolean hasEmptySerial() {
        // True only for a serial that is present but blank, as save writes for a null serial; a
        // null serial returns false.
        return serialNumber != null && "".equals(serialNumber);
    }
}

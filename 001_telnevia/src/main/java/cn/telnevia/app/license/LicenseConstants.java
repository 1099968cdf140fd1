/*
 * Holds the shared constants and enums of the licensing code: LicenseManager compares the stored
 * version to VERSION and counts days against TRIAL_DAYS and WARNING_DAYS, and verifySerial uses
 * KEY_LENGTH, PRODUCT_NAME and the provider.
 */
package cn.telnevia.app.license;

import java.security.Provider;

import org.bouncycastle.jce.provider.BouncyCastleProvider;

public class LicenseConstants {

    public static final int VERSION = 103;
    public static final boolean DEBUG = false;
    public static final String UPDATE_URL = "https://www.vendor.example:12225/brainyupdate/update";
    public static final String LICENSE_SEED = "LICENSE_SEED_PLACEHOLDER";
    public static final String PRODUCT_NAME = "Telnevia v1.0.20061231 (C)ExampleVendor";

    /**
     * Bit count at which a serial's number is split: verifySerial divides by 2 to this power, so
     * the low 64 bits form one Blowfish block.
     */
    public static final int KEY_LENGTH = 64;
    public static final int WARNING_DAYS = 14;
    public static final int TRIAL_DAYS = 21;

    public static final Provider SECURITY_PROVIDER = new BouncyCastleProvider();

    public static enum ServerResponse {
        Accepted,
        Denied,
        Unreleased,
        Error
    }

    public static enum UpdateStatus {
        Update,
        Latest,
        Error;
    }

    public enum LicenseState {
        FirstRun,
        Updated,
        Reverted,
        Expired,
        Try,
        Silence,
        ForUpdate,
        NoCall
    }

}

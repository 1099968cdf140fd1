/*
 * Works out the license state from the stored record and the clock, and shows the agreement when
 * the record is new, older or newer than this build. getLicenseInfo loads the record once into a
 * shared static, recomputes its callType on each call, and exits the program if the user declines.
 * getLicenseState reads that static, so it must be loaded first. verifySerial checks a base-36
 * serial using Blowfish keyed with the MD5 of the product name, and registered StateListeners can
 * be told of changes.
 */
package cn.telnevia.app.license;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.List;

import org.bouncycastle.crypto.engines.BlowfishEngine;
import org.bouncycastle.crypto.params.KeyParameter;
import org.eclipse.jface.window.Window;

import cn.telnevia.app.license.LicenseConstants.LicenseState;

/**
 * Tracks the stored license state and shows the license agreement on first
 * run, after an update or after a downgrade.
 */
public class LicenseManager {
    /**
     * Loaded lazily by getLicenseInfo; getLicenseState reads it directly and throws
     * NullPointerException if called before that.
     */
    private static LicenseInfo info = null;
    private static List<StateListener> listeners = new ArrayList<StateListener>();

    public static LicenseInfo getLicenseInfo() {
        if (info == null) {
            info = new LicenseInfo();
            try {
                info.load();
            }
            catch (Exception e) {
                e.printStackTrace();
            }
        }

        info.callType = getLicenseState();

        // Fills a missing install time in memory only; it reaches the file when the record is
        // saved.
        if (info.installTime == 0) {
            info.installTime = System.currentTimeMillis();
        }

        if (info.callType == LicenseState.FirstRun
                || info.callType == LicenseState.Updated
                || info.callType == LicenseState.Reverted) {
            LicenseDialog dialog = new LicenseDialog();
            int result = dialog.open();
            if (result != Window.OK) {
                System.exit(0);
            }
            // Resetting lastPermission after each agreement makes hasPermission return false until
            // the field is set to a positive value again.
            info.lastPermission = 0;
        }
        return info;
    }

    public static LicenseState getLicenseState() {
        // Version checks come before any day counts, so a new install or changed version never
        // reports Expired; for example, stored version 102 against VERSION 103 gives Updated.
        if (info.installTime == 0 || info.version == 0) {
            return LicenseState.FirstRun;
        }
        else if (info.version < LicenseConstants.VERSION) {
            return LicenseState.Updated;
        }
        else if (info.version > LicenseConstants.VERSION) {
            return LicenseState.Reverted;
        }

        if (info.lastPermission == 0) {
            long days = daysSince(info.installTime);
            // A negative count means the install time lies in the future, which is also treated as
            // expired; with TRIAL_DAYS 21, day 21 is still Try and day 22 is Expired.
            if (days < 0 || days > LicenseConstants.TRIAL_DAYS) {
                return LicenseState.Expired;
            }
            return LicenseState.Try;
        }

        long days = daysSince(info.lastPermission);
        // More than 14 days since the last permission gives Silence; 14 or fewer give NoCall.
        if (days > LicenseConstants.WARNING_DAYS) {
            return LicenseState.Silence;
        }
        else {
            return LicenseState.NoCall;
        }
    }

    public static long daysSince(long time) {
        long dayTime = 60 * 60 * 24 * 1000;
        // Counts UTC day boundaries crossed rather than full 24-hour spans, because each time is
        // divided by 86,400,000 before subtracting; 23:00 to 01:00 the next day counts as 1 day.
        return System.currentTimeMillis() / dayTime - time / dayTime;
    }

    public static boolean verifySerial(String text) throws Exception {
        // The remainder by 2^64 is taken as one Blowfish block and the quotient above it must
        // equal that block decrypted with the MD5 of PRODUCT_NAME as key; text that is not base 36
        // throws NumberFormatException.
        BigInteger number = new BigInteger(text, 36);
        BigInteger two = BigInteger.valueOf(2).pow(LicenseConstants.KEY_LENGTH);
        BigInteger[] numbers = number.divideAndRemainder(two);

        MessageDigest digest = MessageDigest.getInstance("MD5",
                LicenseConstants.SECURITY_PROVIDER);
        byte[] key = digest.digest(LicenseConstants.PRODUCT_NAME.getBytes());
        byte[] decrypted = new byte[8];

        BlowfishEngine engine = new BlowfishEngine();
        engine.init(false, new KeyParameter(key));
        engine.processBlock(numbers[1].toByteArray(), 0, decrypted, 0);

        return numbers[0].equals(new BigInteger(decrypted));
    }

    public static boolean hasPermission() {
        LicenseInfo info = LicenseManager.getLicenseInfo();
        // Goes through the full getLicenseInfo path, including the agreement dialog when the state
        // calls for it.
        return info.lastPermission > 0;
    }

    public static boolean isLicensed() {
        return LicenseManager.hasPermission();
    }

    public static void addListener(StateListener listener) {
        listeners.add(listener);
    }

    public static void removeListener(StateListener listener) {
        listeners.remove(listener);
    }

    static void notifyListeners() {
        for (StateListener listener : listeners) {
            listener.notifyChanged();
        }
    }
}

/*
 * Replaces the hostname check on an HTTPS connection with one that passes every host, handling
 * both the javax.net.ssl connection type and the older com.sun.net.ssl one; any other connection,
 * such as plain HTTP, is left untouched.
 */
package cn.telnevia.app.license;

import java.net.HttpURLConnection;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

public class HostnameVerifierBypass {

    /**
     * The javax.net.ssl type is tested first, so a connection matching it never reaches the legacy
     * branch; a null conn fails both instanceof tests and nothing happens.
     */
    public static void disableHostnameVerification(HttpURLConnection conn) {
        if (conn instanceof HttpsURLConnection) {
            disableForHttps((HttpsURLConnection) conn);
        }
        else if (conn instanceof com.sun.net.ssl.HttpsURLConnection) {
            disableForLegacyHttps((com.sun.net.ssl.HttpsURLConnection) conn);
        }
    }

    private static void disableForHttps(HttpsURLConnection conn) {
        conn.setHostnameVerifier(new HostnameVerifier() {
            public boolean verify(String hostname, SSLSession session) {
                return true;
            }
        });
    }

    private static void disableForLegacyHttps(com.sun.net.ssl.HttpsURLConnection conn) {
        conn.setHostnameVerifier(new com.sun.net.ssl.HostnameVerifier() {
            public boolean verify(String hostname, String certHostname) {
                return true;
            }
        });
    }
}

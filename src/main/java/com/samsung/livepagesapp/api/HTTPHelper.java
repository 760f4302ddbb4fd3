/*
 * Static helpers shared by the API calls: the request sign, a check of how fast the current
 * network is, and the Basic Authorization header. Nothing is cached between calls. generateNewSign
 * reads the clock each time, so signs made in different seconds differ.
 */
package com.samsung.livepagesapp.api;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;
import android.util.Base64;

import com.samsung.livepagesapp.util.StringUtil;

import java.nio.charset.StandardCharsets;

import okhttp3.MediaType;

public class HTTPHelper {

    public static final MediaType IMAGE = MediaType.parse("image/jpeg");

    /** The error code of a reply that asks the user to update the app. */
    public static final int ERROR_CODE_UPGRADE = 426;

    /**
     * Read only by getBasicAuthHeader, whose header DownloadTask sends with every file.
     */
    private static final String AUTH_USER = "livepages";
    private static final String AUTH_PASSWORD = "livepages";

    /**
     * Signs a request: the time in seconds, a dot, and the MD5 of the time, the first value (the
     * book id or "") and the second value (a token or ""), joined by ':'. The server checks it
     * against the values it receives, so both must be those sent.
     */
    public static String generateNewSign(String first, String second) {
        // Whole seconds with the remainder dropped: 12345678 ms becomes 12345.
        String time = String.valueOf(System.currentTimeMillis() / 1000);
        // Example: at time 12345 with first "7" and second "abc", the hash input is 12345:7:abc,
        // and the sign is 12345, a dot, then its MD5. A null argument joins as the text null.
        return time + "." + StringUtil.md5(time + ":" + first + ":" + second);
    }

    /**
     * True on Wi-Fi or Ethernet, or on a mobile network of 3.5G or faster; false when offline or
     * on a slower network.
     */
    public static boolean isConnectionVeryFast(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        // getActiveNetworkInfo returns null when there is no active network, hence the check.
        if (info == null || !info.isConnected()) {
            return false;
        }
        switch (info.getType()) {
            case ConnectivityManager.TYPE_WIFI:
            case ConnectivityManager.TYPE_ETHERNET:
                return true;
            case ConnectivityManager.TYPE_MOBILE:
                // Only the listed subtypes count; older ones such as GPRS, EDGE or plain UMTS, and
                // unknown ones, fall to default and give false.
                switch (info.getSubtype()) {
                    case TelephonyManager.NETWORK_TYPE_HSDPA:
                    case TelephonyManager.NETWORK_TYPE_HSUPA:
                    case TelephonyManager.NETWORK_TYPE_HSPA:
                    case TelephonyManager.NETWORK_TYPE_HSPAP:
                    case TelephonyManager.NETWORK_TYPE_EVDO_B:
                    case TelephonyManager.NETWORK_TYPE_EHRPD:
                    case TelephonyManager.NETWORK_TYPE_LTE:
                    case TelephonyManager.NETWORK_TYPE_NR:
                        return true;
                    default:
                        return false;
                }
            default:
                // Any other network type, such as Bluetooth, counts as slow.
                return false;
        }
    }

    /** The Authorization header that the API host and its files ask for. */
    public static String getBasicAuthHeader() {
        byte[] credentials = (AUTH_USER + ":" + AUTH_PASSWORD).getBytes(StandardCharsets.UTF_8);
        // NO_WRAP keeps the Base64 text on one line, since a line break inside a header value
        // makes it invalid.
        return "Basic " + Base64.encodeToString(credentials, Base64.NO_WRAP);
    }
}

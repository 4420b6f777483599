/*
 * Checks for a connected network through the deprecated NetworkInfo API.
 */
package com.syridor.live.support;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Asks the system whether the device has a connected network right now.
 */
public class NetworkChecker {

    /**
     * False for a null context, a missing ConnectivityManager, no active network, or a network
     * that is not connected yet. Needs ACCESS_NETWORK_STATE.
     */
    public static boolean isNetworkAvailable(Context context) {
        if (context == null) {
            return false;
        }
        // Any exception, such as a SecurityException when the permission is missing, is logged and
        // gives false.
        try {
            ConnectivityManager manager = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            if (manager == null) {
                return false;
            }
            NetworkInfo info = manager.getActiveNetworkInfo();
            return info != null && info.isConnected();
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }
}

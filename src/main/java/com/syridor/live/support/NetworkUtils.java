/*
 * Reduces the active network to three states for the player covers.
 */
package com.syridor.live.support;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Network state for the player covers: -1 no network, 1 Wi-Fi, 2 mobile or other.
 */
public final class NetworkUtils {

    public static final int NETWORK_NONE = -1;
    public static final int NETWORK_WIFI = 1;
    public static final int NETWORK_MOBILE = 2;

    private NetworkUtils() {
    }

    /** Whether the application has a connected network. */
    public static boolean isNetworkAvailable() {
        // Checks the application context, so callers need no Context of their own.
        return getNetworkState(com.syridor.common.AppUtils.getApplication()) != NETWORK_NONE;
    }

    public static int getNetworkState(Context context) {
        if (context == null) {
            return NETWORK_NONE;
        }
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return NETWORK_NONE;
        }
        // Every connected network that is not Wi-Fi counts as mobile, including Ethernet.
        return info.getType() == ConnectivityManager.TYPE_WIFI ? NETWORK_WIFI : NETWORK_MOBILE;
    }
}

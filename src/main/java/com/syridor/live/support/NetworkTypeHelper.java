/*
 * Maps the active network to one small int code. Wi-Fi gives -101, mobile networks give 0 to 3 by
 * generation from the telephony subtype, and everything else gives -1. The code -101 is far from
 * the other codes, so it cannot be confused with a generation or with "none".
 */
package com.syridor.live.support;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

/**
 * Network type codes: -101 Wi-Fi, 0 2G, 1 3G, 2 4G, 3 5G, -1 none or unknown.
 */
public final class NetworkTypeHelper {
    public static final int WIFI = -101;
    public static final int NONE = -1;

    private NetworkTypeHelper() {
    }

    @SuppressWarnings("deprecation")
    public static int getNetworkType(Context context) {
        if (context == null) {
            return NONE;
        }
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing ConnectivityManager is treated like having no active network.
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return NONE;
        }
        if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            return WIFI;
        }
        // Connected networks that are neither Wi-Fi nor mobile, such as Ethernet or Bluetooth,
        // count as none.
        if (info.getType() != ConnectivityManager.TYPE_MOBILE) {
            return NONE;
        }
        // For example, an LTE subtype gives 2 and HSPA+ (HSPAP) gives 1; any subtype not listed,
        // including unknown, gives -1.
        switch (info.getSubtype()) {
            case TelephonyManager.NETWORK_TYPE_GPRS:
            case TelephonyManager.NETWORK_TYPE_EDGE:
            case TelephonyManager.NETWORK_TYPE_CDMA:
            case TelephonyManager.NETWORK_TYPE_1xRTT:
            case TelephonyManager.NETWORK_TYPE_IDEN:
                return 0;
            case TelephonyManager.NETWORK_TYPE_UMTS:
            case TelephonyManager.NETWORK_TYPE_EVDO_0:
            case TelephonyManager.NETWORK_TYPE_EVDO_A:
            case TelephonyManager.NETWORK_TYPE_HSDPA:
            case TelephonyManager.NETWORK_TYPE_HSUPA:
            case TelephonyManager.NETWORK_TYPE_HSPA:
            case TelephonyManager.NETWORK_TYPE_EVDO_B:
            case TelephonyManager.NETWORK_TYPE_EHRPD:
            case TelephonyManager.NETWORK_TYPE_HSPAP:
                return 1;
            case TelephonyManager.NETWORK_TYPE_LTE:
                return 2;
            case TelephonyManager.NETWORK_TYPE_NR:
                return 3;
            default:
                return NONE;
        }
    }
}

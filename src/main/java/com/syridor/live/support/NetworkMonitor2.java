/*
 * Eagerly created singleton with no state. It checks connectivity for the application context
 * through NetworkChecker.
 */
package com.syridor.live.support;

import com.syridor.common.AppUtils;

/**
 * Whether the device is online now (the application's connectivity service).
 */
public final class NetworkMonitor2 {

    private static final NetworkMonitor2 INSTANCE = new NetworkMonitor2();

    private NetworkMonitor2() {
    }

    public static NetworkMonitor2 getInstance() {
        return INSTANCE;
    }

    public boolean isNetworkAvailable() {
        return NetworkChecker.isNetworkAvailable(AppUtils.getApplication());
    }
}

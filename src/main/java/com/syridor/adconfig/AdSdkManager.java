/*
 * Static access to the app's built-in ad SDK id.
 */
package com.syridor.adconfig;

import com.syridor.common.AppUtils;
import com.syridor.live.support.AdErrorCodes;

/**
 * The app's ad SDK ids.
 */
public final class AdSdkManager {

    /**
     * No instances; the class only holds static methods.
     */
    private AdSdkManager() {
    }

    /**
     * The app's built-in CSJ app id, under which the app and ads configs are requested.
     */
    public static String getCsjAppId() {
        // Reads the built-in id through AdErrorCodes.defaultAppId using the application held in
        // AppUtils.
        return AdErrorCodes.defaultAppId(AppUtils.application);
    }
}

/*
 * Preference key names for the ad config that is stored through PrefsUtil.
 */
package com.syridor.adconfig;

/**
 * PrefsUtil keys of the ad config.
 */
public final class AdConfigKeys {
    /** The CSJ app id of the last ads config saved (AdsConfig.sdkConfig.requestId). */
    public static final String csjAppIdKey = "key_csj_app_id";

    /**
     * No instances; the class only holds constants.
     */
    private AdConfigKeys() {
    }
}

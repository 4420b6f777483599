/*
 * Collects constants for ad settings: the preference file name SP_AD, the keys stored in it, two
 * receive-state strings and several durations. Fields of an interface are public, static and final
 * without saying so.
 */
package com.ralrobex.ui.navigation;

/**
 * Ad preference keys.
 */

public interface AdPreferenceKeys {

    String SP_AD = "sp_ad";

    String KEY_ENABLE = "key_enable";
    String KEY_USE_DEFAULT = "key_use_default";

    String KEY_PARTNER = "key_partner";

    String KEY_OTHER = "key_ad";

    String KEY_REQUEST = "key_request";
    String KEY_DISPLAY = "key_display";
    String KEY_REQUEST_OTHER = "key_request_other";
    String KEY_DISPLAY_OTHER = "key_display_other";

    String KEY_SDK_OTHER_REQUEST_TIME = "key_sdk_other_request_time";

    String KEY_SDK_REQUEST_TIME = "key_sdk_request_time";

    String KEY_SDK_HOT_WAIT_TIME ="key_sdk_hot_wait_time";

    String KEY_SDK_HOT_INTERVAL_TIME = "key_sdk_hot_interval_time";

    /**
     * The long values in this interface are milliseconds, so 1000 is one second and 4000 is four
     * seconds.
     */
    long SHORT_DELAY_MS = 1000;

    long MEDIUM_WAIT_MS = 1500;

    long SHORT_WAIT_MS = 1500;

    long LONG_WAIT_MS = 4000;

    long REQUEST_TIMEOUT_MS = 4000;


    String RECEIVE_PREPARE = "receiveprepare";

    String RECEIVE_DONE = "receivedone";

    long TIMEOUT_MS = 3000;

    long LONG_TIMEOUT_MS = 5000;
}

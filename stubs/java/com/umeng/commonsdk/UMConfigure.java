// Stand-in for the Umeng common SDK, com.umeng.commonsdk.UMConfigure. Not the real SDK: init
// succeeds at once and starts nothing; no device data is collected and no network is used.
package com.umeng.commonsdk;

import android.content.Context;

public class UMConfigure {
    public static final int DEVICE_TYPE_PHONE = 1;

    private UMConfigure() {
    }

    public static void init(Context context, String appKey, String channel, int deviceType, String pushSecret) {
    }

    public static void setLogEnabled(boolean enabled) {
    }

    public static void setEncryptEnabled(boolean enabled) {
    }
}

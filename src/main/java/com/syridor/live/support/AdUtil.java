package com.syridor.live.support;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import java.util.UUID;

/**
 * Small helpers of the ad layer.
 */
public final class AdUtil {
    private static final String KEY_USER_ID = "ad_user_id";

    private AdUtil() {
    }

    /**
     * The id under which rewarded and full-screen videos are requested: a random id made on the
     * first call and kept in PrefsUtil, so it stays the same across starts.
     */
    public static synchronized String getUserId(Context context) {
        String userId = PrefsUtil.getString(KEY_USER_ID, "");
        if (TextUtils.isEmpty(userId)) {
            userId = UUID.randomUUID().toString();
            PrefsUtil.putString(KEY_USER_ID, userId);
        }
        return userId;
    }

    /** An OPPO phone. */
    public static boolean isOppoDevice() {
        return "oppo".equalsIgnoreCase(Build.MANUFACTURER) || "oppo".equalsIgnoreCase(Build.BRAND);
    }
}

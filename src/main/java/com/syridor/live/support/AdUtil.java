/*
 * Collects small checks that the ad code needs: an id kept in preferences, a device maker test,
 * and two switches read from preferences and from the ads config. Only getUserId writes any state.
 */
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
        // The method is synchronized, so two first calls cannot each make and store a different
        // id.
        String userId = PrefsUtil.getString(KEY_USER_ID, "");
        if (TextUtils.isEmpty(userId)) {
            userId = UUID.randomUUID().toString();
            PrefsUtil.putString(KEY_USER_ID, userId);
        }
        return userId;
    }

    /**
     * The app's own live wallpaper is offered unless the config's wallpaper switch
     * ("key_switch_wall_paper", stored by PrivacyConfigManager) is 2, "not supported".
     */
    public static boolean isWallpaperEnabled() {
        // A missing value reads as 0, so the wallpaper stays offered until the switch is stored as
        // 2. Any other value, such as 1, also offers it.
        return PrefsUtil.getInt("key_switch_wall_paper", 0) != 2;
    }

    /**
     * No ads run: the server's ads config is not loaded or names no ad SDK (its CSJ app id is
     * empty), so the ad-backed extras such as the live wallpaper are not pushed either.
     */
    public static boolean isAdFree() {
        // A null config, a null sdkConfig or an empty csj id all count as ad-free rather than
        // failing.
        com.syridor.adconfig.AdsConfig config = com.syridor.adconfig.AdConfigManager.getInstance().getAdsConfig();
        return config == null || config.sdkConfig == null || TextUtils.isEmpty(config.sdkConfig.csj);
    }

    /** An OPPO phone. */
    public static boolean isOppoDevice() {
        // A match on either the manufacturer or the brand string is enough, ignoring case.
        return "oppo".equalsIgnoreCase(Build.MANUFACTURER) || "oppo".equalsIgnoreCase(Build.BRAND);
    }

    /** The device's brand, as reported with ad and wallpaper events. */
    public static String getBrand() {
        return Build.BRAND;
    }
}

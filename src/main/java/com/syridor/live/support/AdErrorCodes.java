package com.syridor.live.support;

import android.content.Context;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import com.syridor.inside.R;

/**
 * Error codes the ad layer reports on its own, and the built-in ids it falls back to when a
 * caller gives none (string resources in res/values/ads.xml; default slots are CSJ slots).
 */
public final class AdErrorCodes {
    /** The request has no slot id. */
    public static final int ERROR_CODE = -1;
    public static final String ERROR_MESSAGE = "Options 参数错误";

    /** The source failed without saying why. */
    public static final int UNKNOWN_CODE = -4000;
    public static final String UNKNOWN_MESSAGE = "广告源未返回错误信息";

    /** A source-level check refused the request (no activity, no slot). */
    public static final int CODE_INVALID_REQUEST = -4001;
    public static final String MSG_INVALID_REQUEST = "广告请求参数无效";

    /** GroMore has not loaded its mediation config yet. */
    public static final int CODE_CONFIG_NOT_LOADED = -4002;
    public static final String MSG_CONFIG_NOT_LOADED = "GroMore 配置未加载";

    private static final int CSJ_SOURCE = 2;

    private AdErrorCodes() {
    }

    /**
     * The app's built-in CSJ app id.
     */
    public static String defaultAppId(Context context) {
        return context == null ? null : context.getString(R.string.csj_app_id);
    }

    /**
     * The built-in CSJ splash slot id, empty when none is configured.
     */
    public static String getSplashSlotId(Context context) {
        return context == null ? "" : context.getString(R.string.default_splash_slot_id);
    }

    /**
     * A full-screen request for the built-in splash slot, or null when none is configured.
     */
    public static SplashAdRequest defaultSplashOption(Context context) {
        String slotId = getSplashSlotId(context);
        if (TextUtils.isEmpty(slotId)) {
            return null;
        }
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return new SplashAdRequest(CSJ_SOURCE, slotId, metrics.widthPixels, metrics.heightPixels);
    }

    /**
     * A request for the built-in rewarded-video slot, or null when none is configured.
     */
    public static RewardAdRequest defaultRewardOption(Context context) {
        String slotId = context == null ? "" : context.getString(R.string.default_reward_slot_id);
        if (TextUtils.isEmpty(slotId)) {
            return null;
        }
        return new RewardAdRequest(CSJ_SOURCE, slotId);
    }
}

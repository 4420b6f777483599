/*
 * Builds the cleaner's ad requests from the one rewarded slot that
 * AdErrorCodes.defaultRewardOption returns for the context. The feed request reuses that slot's
 * source and id, asks for one ad and takes the screen's width.
 */
package com.syridor.live.support;

import android.content.Context;

/**
 * Ad requests of the cleaner's pages: the rewarded video shown after a clean (main slot, or the
 * backup slot after the main one failed) and the feed ad of the result page. Both use the app's
 * built-in slots; with none configured the request is null and the page goes on without an ad.
 */
public class AdRequestFactory {
    /** Feed ads are requested one at a time, at the screen's width in dp. */
    private static final int FEED_AD_COUNT = 1;

    /** Rewarded video request; null when no slot is configured. */
    public static RewardAdRequest create(Context context, boolean backup) {
        // The app has one built-in rewarded slot, so the backup request names the same slot.
        return AdErrorCodes.defaultRewardOption(context);
    }

    /** Feed ad request of a result page; null when no slot is configured. */
    public static AdRequest create(Context context) {
        // The feed request takes its source and slot from the rewarded option. So when no rewarded
        // slot is configured, there is also no feed ad, and the same happens for a null context.
        RewardAdRequest slot = AdErrorCodes.defaultRewardOption(context);
        if (slot == null || context == null) {
            return null;
        }
        android.util.DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        // Pixels divided by density give dp, truncated. For example, 1080 px at density 2.75 gives
        // 392 dp.
        int widthDp = (int) (metrics.widthPixels / metrics.density);
        return new AdRequest(slot.source, slot.slotId, FEED_AD_COUNT, widthDp, 0);
    }
}

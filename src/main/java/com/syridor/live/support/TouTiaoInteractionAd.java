/*
 * Shows a loaded native express interstitial on an activity; show reads the ad and loaded fields
 * it inherits and calls the ad only when all three checks pass.
 */
package com.syridor.live.support;

import android.app.Activity;

import com.bytedance.sdk.openadsdk.TTNativeExpressAd;

/**
 * A CSJ native express interstitial (ad is the TTNativeExpressAd once loaded). Its events are
 * wired by CsjAdService when it loads.
 */
public class TouTiaoInteractionAd extends AdInfo {

    public TouTiaoInteractionAd(String slotId) {
        super(slotId);
    }

    @Override
    public boolean show(Activity activity) {
        if (!(ad instanceof TTNativeExpressAd) || !loaded || activity == null) {
            return false;
        }
        ((TTNativeExpressAd) ad).showInteractionExpressAd(activity);
        // True only says the show call was made; showInteractionExpressAd returns nothing, so
        // whether the ad appeared is not known here.
        return true;
    }
}

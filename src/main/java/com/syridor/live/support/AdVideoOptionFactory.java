/*
 * Builds a GroMore TTVideoOption from two flags. The AdMob volume is only ever 0 or 1; for
 * example, create(true, false) gives muted videos with an AdMob volume of 1.
 */
package com.syridor.live.support;

import com.bytedance.msdk.api.TTVideoOption;

/**
 * Video options of GroMore requests.
 */
public final class AdVideoOptionFactory {

    private AdVideoOptionFactory() {
    }

    /**
     * @param muted        whether video ads start muted
     * @param admobSilent  whether AdMob-served videos play at volume 0 instead of full volume
     */
    public static TTVideoOption create(boolean muted, boolean admobSilent) {
        return new TTVideoOption.Builder()
                .setMuted(muted)
                .setAdmobAppVolume(admobSilent ? 0f : 1f)
                .build();
    }
}

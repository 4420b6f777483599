package com.syridor.live.support;

/**
 * Load progress of an interstitial: loaded, then cached (ready to show), or an error.
 */
public interface AdCallback2 {
    void onAdLoaded(AdInfo ad);

    void onAdCached(AdInfo ad);

    void onError(int code, String message);
}

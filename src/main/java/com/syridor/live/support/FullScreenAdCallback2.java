/*
 * Three callbacks with no default bodies, so an implementer must handle loaded, cached and error.
 */
package com.syridor.live.support;

/**
 * Load progress of a rewarded video: loaded (can be shown), then cached (video downloaded), or an
 * error.
 */
public interface FullScreenAdCallback2 {
    void onAdLoaded();

    void onAdCached();

    void onError(int code, String message);
}

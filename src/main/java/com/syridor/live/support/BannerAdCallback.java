/*
 * Delivers a banner load outcome: the loaded FeedAd list on success, or an error code and message.
 */
package com.syridor.live.support;

import java.util.List;

/**
 * Result of a banner-style express ad load.
 */
public interface BannerAdCallback {
    void onAdLoaded(List<FeedAd> ads);

    void onError(int code, String message);
}

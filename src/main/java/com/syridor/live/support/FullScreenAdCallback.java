/*
 * Two outcomes of a feed ad load: a list of ads, or an error code with a message.
 */
package com.syridor.live.support;

import java.util.List;

/**
 * Result of an express feed ad load (AdManager2.loadNativeAd). ads is null when the source
 * answered with no ads.
 */
public interface FullScreenAdCallback {
    void onAdLoaded(List<FeedAd> ads);

    void onError(int code, String message);
}

/*
 * Reports the outcome of one draw-style ad load: either the list of ads or an error code and
 * message.
 */
package com.syridor.live.support;

import java.util.List;

/**
 * Result of a template-detail ad load. ads is null when the source answered with no ads.
 */
public interface DetailAdCallback {
    void onAdLoaded(List<? extends DetailAd> ads);

    void onError(int code, String message);
}

/*
 * Result of an ad load: either the loaded ads as adapters, or an error code and message.
 */
package com.syridor.live.support;

import java.util.List;

/**
 * Result of a template-list ad load.
 */
public interface NativeAdCallback {
    void onAdLoaded(List<BaseAdAdapter> ads);

    void onError(int code, String message);
}

// Stand-in for the GroMore (Pangle mediation) SDK, com.bytedance.msdk.api.nativeAd.
// TTNativeAdLoadCallback. Not the real SDK: the stand-in only ever calls onAdLoadedFial.
package com.bytedance.msdk.api.nativeAd;

import com.bytedance.msdk.api.AdError;

import java.util.List;

public interface TTNativeAdLoadCallback {
    void onAdLoaded(List<TTNativeAd> ads);

    /** Spelled as in the SDK. */
    void onAdLoadedFial(AdError adError);
}

// Stand-in for the GroMore (Pangle mediation) SDK, com.bytedance.msdk.api.interstitial.
// TTInterstitialAdLoadCallback. Not the real SDK: it carries only the failure the stand-in gives.
package com.bytedance.msdk.api.interstitial;

import com.bytedance.msdk.api.AdError;

public interface TTInterstitialAdLoadCallback {
    void onInterstitialLoadFail(AdError adError);
}

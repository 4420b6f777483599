// Stand-in for the GroMore (Pangle mediation) SDK, com.bytedance.msdk.api.splash.
// TTSplashAdLoadCallback. Not the real SDK: the stand-in only ever calls onSplashAdLoadFail.
package com.bytedance.msdk.api.splash;

import com.bytedance.msdk.api.AdError;

public interface TTSplashAdLoadCallback {
    void onSplashAdLoadFail(AdError adError);

    void onSplashAdLoadSuccess();

    void onAdLoadTimeout();
}

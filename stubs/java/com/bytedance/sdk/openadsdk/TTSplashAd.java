// Stand-in for the Pangle (CSJ) ad SDK, com.bytedance.sdk.openadsdk.TTSplashAd. Not the real SDK:
// an interface only. The stand-in loads no ad, so the app is handed an instance only when a test
// gives its own to TTAdSdk.setSplashAdForTest.
package com.bytedance.sdk.openadsdk;

import android.view.View;

public interface TTSplashAd {

    View getSplashView();

    void setNotAllowSdkCountdown();

    void setSplashInteractionListener(AdInteractionListener listener);

    interface AdInteractionListener {
        void onAdClicked(View view, int type);

        void onAdShow(View view, int type);

        void onAdSkip();

        void onAdTimeOver();
    }
}

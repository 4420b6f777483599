// Stand-in for the Pangle (CSJ) ad SDK, com.bytedance.sdk.openadsdk.TTSplashAd. Not the real SDK:
// an interface only. The stand-in never loads an ad, so no instance is ever handed out.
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

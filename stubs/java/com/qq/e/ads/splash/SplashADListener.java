// Stand-in for the GDT / Tencent Youlianghui ad SDK, com.qq.e.ads.splash.SplashADListener. Not the
// real SDK: a splash request made with it can only answer onNoAD (20001, "no ad").
package com.qq.e.ads.splash;

import com.qq.e.comm.util.AdError;

public interface SplashADListener {
    void onADDismissed();

    void onNoAD(AdError adError);

    void onADPresent();

    void onADClicked();

    void onADTick(long millisUntilFinished);

    void onADExposure();

    void onADLoaded(long expireTimestamp);
}

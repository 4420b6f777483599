package com.syridor.live.support;

/**
 * A fetched splash from one source. ad is the SDK's splash object; callback receives its click,
 * on-screen and dismiss events once set.
 */
public class SplashAdWrapper extends BaseAdData {
    private Object ad;
    public String slotName;
    private BannerAdListener callback;

    public SplashAdWrapper(Object ad, int source, String slotId, int minutesOfValidity) {
        super(source, slotId, minutesOfValidity);
        this.ad = ad;
    }

    public Object getAd() {
        return ad;
    }

    public void setAd(Object ad) {
        this.ad = ad;
    }

    public BannerAdListener getCallback() {
        return callback;
    }

    public void setCallback(BannerAdListener callback) {
        this.callback = callback;
    }
}

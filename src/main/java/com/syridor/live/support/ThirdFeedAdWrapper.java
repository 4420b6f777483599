/*
 * Adapts the wrapped express ad to DetailAd. The constructors pass type code 2, the position id
 * and a valid value, which defaults to 10, to the base class. Each method works on the wrapped ad
 * only when it is non-null. The listener setters install anonymous adapters that translate the
 * ad's callbacks into the app's VideoAdListener and InteractionListener calls.
 */
package com.syridor.live.support;

import android.view.View;

import com.bytedance.sdk.openadsdk.TTNativeExpressAd;

public class ThirdFeedAdWrapper extends DetailAd<TTNativeExpressAd> {
    /**
     * posId and valid are passed through unchanged; the subtype is always registered with type 2.
     */
    public ThirdFeedAdWrapper(TTNativeExpressAd ad, String posId, int valid) {
        super(ad, 2, posId, valid);
    }

    /**
     * Defaults valid to 10.
     */
    public ThirdFeedAdWrapper(TTNativeExpressAd ad, String posId) {
        this(ad, posId, 10);
    }

    /**
     * The null check runs inside each callback, so a null listener still installs an adapter that
     * silently drops every event. Error codes and progress values are forwarded as given.
     */
    @Override
    public void setVideoListener(VideoAdListener listener) {
        if (ad != null) {
            ad.setVideoAdListener(new TTNativeExpressAd.ExpressVideoAdListener() {
                @Override
                public void onVideoLoad() {
                   if(null!=listener){
                            listener.onVideoLoad();
                   }
                }

                @Override
                public void onVideoError(int errorCode, int extraCode) {
                    if(null!=listener){
                           listener.onVideoError(errorCode,extraCode);
                    }
                }

                @Override
                public void onVideoAdStartPlay() {
                    if(null!=listener){
                            listener.onVideoAdStartPlay();
                    }
                }

                @Override
                public void onVideoAdPaused() {
                    if(null!=listener){
                          listener.onVideoAdPaused();
                    }
                }

                @Override
                public void onVideoAdContinuePlay() {
                    if(null!=listener){
                            listener.onVideoAdContinuePlay();
                    }
                }

                @Override
                public void onProgressUpdate(long current, long duration) {
                    if(null!=listener){
                            listener.onProgressUpdate(current,duration);
                    }
                }

                @Override
                public void onVideoAdComplete() {
                    if(null!=listener){
                            listener.onVideoAdComplete();
                    }
                }

                @Override
                public void onClickRetry() {
                    if(null!=listener){
                            listener.onClickRetry();
                    }
                }
            });
        }
    }

    /**
     * The view and numeric arguments are dropped, so onRenderFail tells the listener only that
     * rendering failed, not its message or code, and onRenderSuccess drops the reported width and
     * height.
     */
    @Override
    public void setInteractionListener(InteractionListener listener) {
        if (ad != null) {
            ad.setExpressInteractionListener(new TTNativeExpressAd.ExpressAdInteractionListener() {
                @Override
                public void onAdClicked(View view, int i) {
                    if(null!=listener){
                             listener.onAdClicked();
                    }
                }

                @Override
                public void onAdShow(View view, int i) {
                    if(null!=listener){
                             listener.onAdShow();
                    }
                }

                @Override
                public void onRenderFail(View view, String s, int i) {
                    if(null!=listener){
                             listener.onRenderFail();
                    }
                }

                @Override
                public void onRenderSuccess(View view, float v, float v1) {
                    if(null!=listener){
                             listener.onRenderSuccess();
                    }
                }
            });
        }
    }

    /**
     * Returns null when no ad is wrapped, so callers must check before adding it to a layout.
     */
    @Override
    public View getAdView() {
        return ad == null ? null : ad.getExpressAdView();
    }

    @Override
    public void destroyAd() {
        if (ad != null) {
            ad.destroy();
        }
    }

    /**
     * The render outcome is expected through onRenderSuccess or onRenderFail on any listener set
     * by setInteractionListener.
     */
    @Override
    public void renderAd() {
        if (ad != null) {
            ad.render();
        }
    }
}

/*
 * Renders a GroMore feed ad and passes the SDK's callbacks on to the FeedAd view listener. A null
 * ad or a self-render ad fails at once through onRenderFail. An express ad gets a listener, then
 * render() is called, and success goes through notifyRendered.
 */
package com.syridor.live.support;

import android.view.View;

import com.bytedance.msdk.api.nativeAd.TTNativeAd;
import com.bytedance.msdk.api.nativeAd.TTNativeExpressAdListener;

/**
 * A GroMore feed ad. Only express (SDK-drawn) ads can be rendered here; a self-render ad answers
 * render with onRenderFail.
 */
public class NativeAdWrapper extends FeedAd {

    public NativeAdWrapper(TTNativeAd ad, String slotId) {
        super(ad, slotId);
    }

    @Override
    public void render() {
        final TTNativeAd nativeAd = (TTNativeAd) ad;
        // Fails with a null view and code -1, and returns without calling the SDK.
        if (nativeAd == null || !nativeAd.isExpressAd()) {
            if (viewListener != null) {
                viewListener.onRenderFail(null, "GroMore 自渲染广告不支持模板渲染", -1);
            }
            return;
        }
        // The listener is set before render() so no early callback from the SDK is missed.
        nativeAd.setTTNativeAdListener(new TTNativeExpressAdListener() {
            @Override
            public void onAdClick() {
                if (viewListener != null) {
                    // Clicks and shows report the express view with index 0.
                    viewListener.onAdClick(nativeAd.getExpressView(), 0);
                }
            }

            @Override
            public void onAdShow() {
                if (viewListener != null) {
                    viewListener.onAdShow(nativeAd.getExpressView(), 0);
                }
            }

            @Override
            public void onRenderFail(View view, String msg, int code) {
                if (viewListener != null) {
                    viewListener.onRenderFail(view, msg, code);
                }
            }

            @Override
            public void onRenderSuccess(float width, float height) {
                // Passes the express view and its size in the SDK's units to notifyRendered.
                notifyRendered(nativeAd.getExpressView(), width, height);
            }
        });
        nativeAd.render();
    }
}

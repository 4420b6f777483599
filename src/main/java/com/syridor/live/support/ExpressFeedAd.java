/*
 * Wraps either of two ad SDK types, which FeedAd keeps in ad, and render uses the runtime type to
 * pick which SDK to drive. Each branch installs that SDK's listener before starting its render.
 * The branch then turns click, show and render-failure events into calls on the shared view
 * listener, and sends a successful render to notifyRendered. An ad of neither type renders nothing
 * and reports nothing.
 */
package com.syridor.live.support;

import android.view.View;

import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.qq.e.ads.nativ.express2.AdEventListener;
import com.qq.e.ads.nativ.express2.NativeExpressADData2;

/**
 * Express feed ad of CSJ (TTNativeExpressAd) or GDT (NativeExpressADData2). The SDK renders the
 * ad's view itself; render starts that and reports the view through the view listener.
 */
public class ExpressFeedAd extends FeedAd {

    public ExpressFeedAd(TTNativeExpressAd ad, String slotId) {
        super(ad, slotId);
    }

    public ExpressFeedAd(NativeExpressADData2 ad, String slotId) {
        super(ad, slotId);
    }

    @Override
    public void render() {
        if (ad instanceof TTNativeExpressAd) {
            TTNativeExpressAd csjAd = (TTNativeExpressAd) ad;
            // Installed before render, so that callbacks from this render reach it.
            csjAd.setExpressInteractionListener(new TTNativeExpressAd.ExpressAdInteractionListener() {
                @Override
                public void onAdClicked(View view, int type) {
                    // Events are dropped while viewListener is null, except a successful render,
                    // which always goes to notifyRendered.
                    if (viewListener != null) {
                        viewListener.onAdClick(view, type);
                    }
                }

                @Override
                public void onAdShow(View view, int type) {
                    if (viewListener != null) {
                        viewListener.onAdShow(view, type);
                    }
                }

                @Override
                public void onRenderFail(View view, String msg, int code) {
                    if (viewListener != null) {
                        viewListener.onRenderFail(view, msg, code);
                    }
                }

                @Override
                public void onRenderSuccess(View view, float width, float height) {
                    notifyRendered(view, width, height);
                }
            });
            csjAd.render();
        } else if (ad instanceof NativeExpressADData2) {
            // Final so that the listener below can ask this ad for its view each time an event
            // arrives.
            final NativeExpressADData2 gdtAd = (NativeExpressADData2) ad;
            gdtAd.setAdEventListener(new AdEventListener() {
                @Override
                public void onClick() {
                    if (viewListener != null) {
                        // This SDK's events carry no view or type, so the ad's current view and
                        // type 0 are passed.
                        viewListener.onAdClick(gdtAd.getAdView(), 0);
                    }
                }

                @Override
                public void onExposed() {
                    if (viewListener != null) {
                        viewListener.onAdShow(gdtAd.getAdView(), 0);
                    }
                }

                @Override
                public void onRenderSuccess() {
                    View view = gdtAd.getAdView();
                    // The size comes from the view's current layout; a view not yet laid out, or a
                    // missing view, gives 0 by 0.
                    notifyRendered(view, view == null ? 0 : view.getWidth(), view == null ? 0 : view.getHeight());
                }

                @Override
                public void onRenderFail() {
                    if (viewListener != null) {
                        // The failure comes with no message or code, so a fixed Chinese message
                        // and code -1 are passed.
                        viewListener.onRenderFail(gdtAd.getAdView(), "广点通信息流渲染失败", -1);
                    }
                }

                @Override
                public void onAdClosed() {
                }
            });
            gdtAd.render();
        }
    }
}

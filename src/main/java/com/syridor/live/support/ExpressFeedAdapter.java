/*
 * Adapts one express ad object to the BaseAdAdapter contract used by the list. The SDK owns the
 * ad's view and its drawing, so the material getters return empty strings or null. renderAdView,
 * bindAdView and setInteractionListener connect the SDK's view and its two listener types to the
 * list's own callbacks. Width, height and interaction type are fixed at construction.
 */
package com.syridor.live.support;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.bytedance.sdk.openadsdk.TTNativeExpressAd;

import java.util.List;

/**
 * A CSJ express feed ad in the template list. The SDK draws the ad, so the text getters are
 * empty; renderAdView puts the SDK's view into the container, width x height dp when both are
 * known, and renders it.
 */
public class ExpressFeedAdapter extends BaseAdAdapter<TTNativeExpressAd> {
    /**
     * The requested size in dp; it is turned into pixels with the screen density only when both
     * values are above 0.
     */
    private final int width;
    private final int height;
    private final int interactionType;

    public ExpressFeedAdapter(TTNativeExpressAd adData, int width, int height, int interactionType) {
        super(adData, 2, null);
        this.width = width;
        this.height = height;
        this.interactionType = interactionType;
    }

    @Override
    public void renderAdView(Context context, ViewGroup adContainer, FrameLayout.LayoutParams params, List containers) {
        // Without an ad or a container there is nothing to attach or render.
        if (adData == null || adContainer == null) {
            return;
        }
        View view = adData.getExpressAdView();
        if (view != null) {
            // A view still held by an earlier container must be detached first, because addView
            // throws when the child already has a parent.
            if (view.getParent() instanceof ViewGroup) {
                ((ViewGroup) view.getParent()).removeView(view);
            }
            // Clears anything that a previous ad left in the same container.
            adContainer.removeAllViews();
            float density = adContainer.getResources().getDisplayMetrics().density;
            // Example: 300 by 150 dp at density 2.75 gives 825 by 412 pixels, the cast dropping
            // the fraction; if either side is 0, the view fills the width and wraps its height.
            ViewGroup.LayoutParams layoutParams = width > 0 && height > 0
                    ? new ViewGroup.LayoutParams((int) (width * density), (int) (height * density))
                    : new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            adContainer.addView(view, layoutParams);
        }
        // render runs even when getExpressAdView returned null.
        adData.render();
    }

    /**
     * Nothing to resume for express ads.
     */
    @Override
    public void recycle() {
    }

    @Override
    public View createAdView(Context context) {
        // Returns the SDK's own view, the same object that renderAdView attaches, so it can have
        // only one parent at a time.
        return adData == null ? null : adData.getExpressAdView();
    }

    @Override
    public void bindAdView(View adView, AdOptions options, final AdVideoListener videoListener) {
        // A null video listener installs nothing, leaving any earlier video listener on the ad in
        // place.
        if (adData == null || videoListener == null) {
            return;
        }
        adData.setVideoAdListener(new TTNativeExpressAd.ExpressVideoAdListener() {
            @Override
            public void onVideoLoad() {
                // The SDK gives no duration here, so 0 is passed.
                videoListener.onVideoLoaded(0);
            }

            @Override
            public void onVideoError(int errorCode, int extraCode) {
                // The extra code is folded into the message text.
                videoListener.onVideoError(errorCode, "extra " + extraCode);
            }

            @Override
            public void onVideoAdStartPlay() {
                videoListener.onVideoStart();
            }

            @Override
            public void onVideoAdPaused() {
                videoListener.onVideoPause();
            }

            @Override
            public void onVideoAdContinuePlay() {
                videoListener.onVideoResume();
            }

            @Override
            public void onProgressUpdate(long current, long duration) {
            }

            @Override
            public void onVideoAdComplete() {
                videoListener.onVideoCompleted();
            }

            @Override
            public void onClickRetry() {
                // The SDK's retry click is passed on as a plain video click.
                videoListener.onVideoClicked();
            }
        });
    }

    @Override
    public void destroy() {
        if (adData != null) {
            adData.destroy();
        }
    }

    @Override
    public void registerViewForInteraction(ViewGroup container, View anchor, AdInteractionListener interactionListener) {
        // Only the listener is installed; container and anchor are not used.
        setInteractionListener(interactionListener);
    }

    @Override
    public void setInteractionListener(final AdInteractionListener interactionListener) {
        if (adData == null) {
            return;
        }
        // Each SDK event maps to one listener call: a click to onClicked, a show to onExposed, a
        // render failure to onError with the SDK's message, and a render success to
        // onStatusChanged.
        adData.setExpressInteractionListener(new TTNativeExpressAd.ExpressAdInteractionListener() {
            @Override
            public void onAdClicked(View view, int type) {
                if (interactionListener != null) {
                    interactionListener.onClicked();
                }
            }

            @Override
            public void onAdShow(View view, int type) {
                if (interactionListener != null) {
                    interactionListener.onExposed();
                }
            }

            @Override
            public void onRenderFail(View view, String msg, int code) {
                if (interactionListener != null) {
                    interactionListener.onError(msg);
                }
            }

            @Override
            public void onRenderSuccess(View view, float w, float h) {
                if (interactionListener != null) {
                    interactionListener.onStatusChanged();
                }
            }
        });
    }

    /**
     * Express ads carry no material type of their own.
     */
    @Override
    public int getAdType() {
        return 0;
    }

    @Override
    public String getTitle2() {
        return "";
    }

    @Override
    public String getDescription() {
        return "";
    }

    @Override
    public String getSource() {
        return "";
    }

    @Override
    public List<String> getImageUrls() {
        // null, not an empty list, so callers must check before iterating.
        return null;
    }

    @Override
    public String getButtonText() {
        return "";
    }

    @Override
    public Bitmap getIcon() {
        return null;
    }

    @Override
    public int getInteractionType() {
        return interactionType;
    }
}

/*
 * Wraps a KsFeedAd whose size is fixed at construction; render asks the SDK for the ad's view with
 * the application context and hands it, with that width and height, to notifyRendered.
 */
package com.syridor.live.support;

import android.content.Context;
import android.view.View;

import com.kwad.sdk.api.KsFeedAd;

/**
 * A Kuaishou feed ad of width x height dp. The SDK hands out a ready view, so render reports it
 * at once.
 */
public class KsFeedAdWrapper extends FeedAd {
    private final int width;
    private final int height;

    public KsFeedAdWrapper(KsFeedAd ad, int width, int height) {
        super(ad, null);
        this.width = width;
        this.height = height;
    }

    @Override
    public void render() {
        Context context = AppContext.getContext();
        View view = ad == null || context == null ? null : ((KsFeedAd) ad).getFeedView(context);
        // A missing ad, a missing context and an SDK that returns no view all end here with code
        // -1, and nothing is rendered.
        if (view == null) {
            if (viewListener != null) {
                viewListener.onRenderFail(null, "快手信息流无视图", -1);
            }
            return;
        }
        notifyRendered(view, width, height);
    }
}

/*
 * Adapts a KsNativeAd to BaseAdAdapter for ads the app lays out itself. renderAdView and
 * registerViewForInteraction both end in register, which hands the container and click views to
 * the SDK with a listener that forwards clicks to onClicked and shows to onExposed. That listener
 * reads interactionListener when the SDK calls back, not when it registers, so a listener set
 * later through setInteractionListener still gets the events, and destroy stops them by clearing
 * it. The getters read straight from the SDK ad and fall back to empty text, 0, -1 or null when no
 * ad was given.
 */
package com.syridor.live.support;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.kwad.sdk.api.KsImage;
import com.kwad.sdk.api.KsNativeAd;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * A Kuaishou self-render list ad: the app draws title, text and images in its own views, and
 * renderAdView registers those views with the SDK for clicks and exposure.
 */
public class KsNativeAdWrapper extends BaseAdAdapter<KsNativeAd> {
    private AdInteractionListener interactionListener;

    public KsNativeAdWrapper(KsNativeAd adData, String slotId) {
        super(adData, 5, slotId);
    }

    @Override
    public void renderAdView(Context context, ViewGroup adContainer, FrameLayout.LayoutParams params, List containers) {
        List<View> clickViews = new ArrayList<>();
        if (containers != null) {
            for (Object item : containers) {
                if (item instanceof View) {
                    clickViews.add((View) item);
                }
            }
        }
        register(adContainer, clickViews);
    }

    /**
     * Nothing to resume.
     */
    @Override
    public void recycle() {
    }

    /**
     * The app draws this ad itself, so there is no SDK view.
     */
    @Override
    public View createAdView(Context context) {
        return null;
    }

    /**
     * No SDK video view to bind.
     */
    @Override
    public void bindAdView(View adView, AdOptions options, AdVideoListener videoListener) {
    }

    /**
     * The SDK ad holds nothing to release.
     */
    @Override
    public void destroy() {
        interactionListener = null;
    }

    @Override
    public void registerViewForInteraction(ViewGroup container, View anchor, AdInteractionListener listener) {
        // The listener is stored before registering, and a null anchor registers the container
        // with an empty click list rather than a list holding null.
        this.interactionListener = listener;
        register(container, anchor == null ? Collections.<View>emptyList() : Collections.singletonList(anchor));
    }

    @Override
    public void setInteractionListener(AdInteractionListener listener) {
        this.interactionListener = listener;
    }

    private void register(ViewGroup container, List<View> clickViews) {
        // Without an ad or a container nothing is registered, so no click or show ever reaches
        // interactionListener.
        if (adData == null || container == null) {
            return;
        }
        adData.registerViewForInteraction(container, clickViews, new KsNativeAd.AdInteractionListener() {
            @Override
            public void onAdClicked(View view, KsNativeAd ad) {
                if (interactionListener != null) {
                    interactionListener.onClicked();
                }
            }

            @Override
            public void onAdShow(KsNativeAd ad) {
                if (interactionListener != null) {
                    interactionListener.onExposed();
                }
            }

            @Override
            public boolean handleDownloadDialog(DialogInterface.OnClickListener listener) {
                return false;
            }
        });
    }

    @Override
    public int getAdType() {
        return adData == null ? 0 : adData.getMaterialType();
    }

    @Override
    public String getTitle2() {
        return adData == null ? "" : adData.getAppName();
    }

    @Override
    public String getDescription() {
        return adData == null ? "" : adData.getAdDescription();
    }

    @Override
    public String getSource() {
        return adData == null ? "" : adData.getAdSource();
    }

    @Override
    public List<String> getImageUrls() {
        // Null means there is no image list at all; otherwise null entries are skipped, so the
        // result can be empty when every image is null.
        if (adData == null || adData.getImageList() == null) {
            return null;
        }
        List<String> urls = new ArrayList<>();
        for (KsImage image : adData.getImageList()) {
            if (image != null) {
                urls.add(image.getImageUrl());
            }
        }
        return urls;
    }

    @Override
    public String getButtonText() {
        return adData == null ? "" : adData.getActionDescription();
    }

    @Override
    public Bitmap getIcon() {
        return null;
    }

    @Override
    public int getInteractionType() {
        // Returns -1 when there is no ad, otherwise the SDK's interaction type unchanged.
        return adData == null ? -1 : adData.getInteractionType();
    }
}

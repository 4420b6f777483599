/*
 * Defines the base for an ad source. Subclasses implement the abstract load and show methods for
 * each ad format, and destroy is also left to them. The one concrete helper, showNativeAd, builds
 * on the subclass's loadNativeAd and places the first rendered ad view into a caller's container.
 * The constructor stores the application context, app name and app id in protected fields for
 * subclasses to use.
 */
package com.syridor.live.support;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

import org.jetbrains.annotations.NotNull;

public abstract class AdProvider {
    /**
     * Holds the application context derived in the constructor, not the context passed in, so
     * keeping it here does not hold on to an Activity.
     */
    protected Context context;
    protected String appName;
    protected String appId;

    public AdProvider(@NotNull Context context, @NotNull String appName, @NotNull String appId) {
        // A null context is stored as null instead of throwing, even though the parameter is
        // annotated NotNull.
        this.context = (context != null) ? context.getApplicationContext() : context;
        this.appId = appId;
        this.appName = appName;
    }

    public abstract void loadBannerAd(Activity context, SplashAdRequest request, SplashAdCallback adListener);

    public abstract void loadExpressAd(BannerAdRequest request , BannerAdCallback adListener);

    public abstract void loadNativeAd(AdRequest request, FullScreenAdCallback adListener);

    public abstract void loadFeedAd(AdOptions adOptions, NativeAdCallback adListener);

    /**
     * Loads through the subclass's loadNativeAd and renders only the first ad of a non-empty list.
     * Load errors, clicks and render failures are ignored, so the container stays as it was when
     * nothing renders.
     */
    public void showNativeAd(AdRequest request, ViewGroup container, String key) {
        loadNativeAd(request, new FullScreenAdCallback() {
            @Override
            public void onAdLoaded(List<FeedAd> ads) {
                // A null or empty list does nothing.
                if (ads != null && ads.size() > 0) {
                    FeedAd nv = ads.get(0);
                    nv.setViewListener(new FeedAd.NativeAdViewListener() {
                        @Override
                        public void onAdShow(View view, int i) {
                        }

                        @Override
                        public void onRenderSuccess(View view, float v, float v1) {
                            // Clears the container first, so repeated calls show a single ad view
                            // instead of stacking them. Any exception while swapping the views is
                            // printed and swallowed.
                            try {
                                container.removeAllViews();
                                container.addView(view);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        }

                        @Override
                        public void onAdClick(View view, int i) {

                        }

                        @Override
                        public void onRenderFail(View view, String s, int i) {

                        }
                    });
                    // The listener is set before render because the view reaches the container
                    // only through onRenderSuccess.
                    nv.render();
                }
            }

            @Override
            public void onError(int i, String s) {

            }
        });
    }


    @Deprecated
    public abstract AdWrapper loadSplashAd(Activity activity, RewardAdRequest request, RewardAdListener adListener);

    public abstract AdWrapper showSplashAd(Activity activity, RewardAdRequest request, FullScreenAdCallback2 adListener);


    @Deprecated
    public abstract void showBannerAd(Activity activity, ViewGroup container, SplashAdRequest request, BannerAdListener adListener);

    @Deprecated
    public abstract AdInfo loadInterstitialAd(Activity activity, AdSlot2 slot, AdListener adListener);

    @Deprecated
    public abstract AdInfo showInterstitialAd(Activity activity, AdSlot2 slot, AdListener adListener);

    public abstract void loadRewardAd(DetailAdRequest adRequest, DetailAdCallback adListener);

    public abstract AdInfo showRewardVideoAd(Activity activity, AdSlot2 slot, AdCallback2 adListener);


    /**
     * Abstract cleanup; what it releases depends on each subclass.
     */
    public abstract void destroy();

}

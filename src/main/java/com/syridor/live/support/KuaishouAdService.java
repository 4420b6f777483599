/*
 * Serves Kuaishou ads behind the AdProvider interface. Two paths load ads: loadFeedAd asks
 * KuaishouAdManager for self-render ads and wraps each one in a KsNativeAdWrapper for a
 * NativeAdCallback, and loadExpressAd asks it for feed ads and wraps the first in a
 * KsFeedAdWrapper for a BannerAdCallback. Both fetch the manager through
 * KuaishouAdManager.getInstance with this provider's context, appName and appId on every call, and
 * both forward SDK errors to the callback unchanged. getInstance keeps one process-wide instance
 * built on the application context.
 */
package com.syridor.live.support;

import android.app.Activity;
import android.content.Context;
import android.view.ViewGroup;

import com.kwad.sdk.api.KsFeedAd;
import com.kwad.sdk.api.KsLoadManager;
import com.kwad.sdk.api.KsNativeAd;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * 快手Sdk
 **/
public class KuaishouAdService extends AdProvider {
    private static KuaishouAdService instance;

    /**
     * The constructor is public, so code can create providers apart from the one getInstance
     * keeps; each passes its own values to AdProvider.
     */
    public KuaishouAdService(@NotNull Context context, @NotNull String appName, @NotNull String appId) {
        super(context, appName, appId);
    }


    /**
     * Not synchronized. The first successful call fixes appName and appId, and later arguments are
     * ignored. Returns null while no instance exists and mContext is null.
     */
    public static KuaishouAdService getInstance(@NotNull Context mContext, String appName, @NotNull String appId) {
        if (instance == null && mContext != null) {
            // The application context is kept so the singleton does not hold on to the caller's
            // Activity.
            instance = new KuaishouAdService(mContext.getApplicationContext(), appName, appId);
        }
        return instance;
    }

    @Override
    public void loadFeedAd(AdOptions options, NativeAdCallback callback) {
        // options goes to loadNativeAd2 unchanged and is read again in the load callback for its
        // slotId.
        KuaishouAdManager.getInstance(context, appName, appId)
                .loadNativeAd2(options, new KsLoadManager.NativeAdListener() {
                    @Override
                    public void onError(int i, String s) {
                        // SDK errors reach the callback with the SDK's own code and message; with
                        // no callback they are dropped.
                        if (callback != null) {
                            callback.onError(i, s);
                        }
                    }

                    @Override
                    public void onNativeAdLoad(List<KsNativeAd> list) {
                        // With no callback the loaded ads are not wrapped at all.
                        if (callback != null) {
                            // The callback gets null, not an empty list, when the SDK returns no
                            // ads.
                            List<BaseAdAdapter> adapters = null;
                            if (list != null && list.size() > 0) {
                                // Example: an SDK list of three ads yields three wrappers in the
                                // same order, all carrying the same slotId.
                                adapters = new ArrayList<>();
                                for (KsNativeAd feedAd : list) {
                                    // Each wrapper is tagged with the requesting options.slotId.
                                    adapters.add(new KsNativeAdWrapper(feedAd, options.slotId));
                                }
                            }
                            callback.onAdLoaded(adapters);
                        }
                    }
                });
    }

    @Override
    public void loadRewardAd(DetailAdRequest options, final DetailAdCallback callback) {


    }

    @Override
    public AdWrapper loadSplashAd(Activity activity, RewardAdRequest options, final RewardAdListener callback) {
        return null;
    }



    @Override
    public void loadNativeAd(AdRequest request, FullScreenAdCallback callback) {

    }

    @Override
    public AdInfo showRewardVideoAd(Activity activity, AdSlot2 adSlot2, AdCallback2 callback) {
        return null;
    }



    @Override
    public AdInfo loadInterstitialAd(Activity activity, AdSlot2 slot2, AdListener adListener) {
        return null;
    }

    @Override
    public void loadBannerAd(Activity activity, SplashAdRequest options, final SplashAdCallback loadCallback) {

    }

    @Override
    public AdWrapper showSplashAd(Activity activity, RewardAdRequest options, FullScreenAdCallback2 callback) {
        return null;
    }




    @Override
    public AdInfo showInterstitialAd(Activity activity, AdSlot2 slot2, AdListener adListener) {
        return null;
    }



    @Deprecated
    @Override
    public void showBannerAd(Activity activity, ViewGroup container, SplashAdRequest request, final BannerAdListener callback) {

    }


    @Override
    public void destroy() {
        KuaishouAdManager.getInstance(context, appName, appId).initSdk();
    }

    @Override
    public void loadExpressAd(BannerAdRequest request, final BannerAdCallback callback) {
        // A null request returns without notifying the callback.
        if (request == null) {
            return;
        }
        // The request is handed to KuaishouAdManager as is; only its width and height are read
        // again here, once the feed ads arrive.
        KuaishouAdManager.getInstance(context, appName, appId).loadFeedAd(request, new KsLoadManager.FeedAdListener() {
            @Override
            public void onError(int i, String s) {
                // As on the self-render path, errors pass through with the SDK's code and message.
                if (callback != null) {
                    callback.onError(i, s);
                }
            }

            @Override
            public void onFeedAdLoad(List<KsFeedAd> list) {
                // An empty result returns without onAdLoaded or onError, so the caller hears
                // nothing.
                if (list == null || list.isEmpty()) {
                    return;
                }
                // Only the first feed ad is wrapped, sized from the request's width and
                // height; any others are dropped.
                KsFeedAd ad = list.get(0);
                KsFeedAdWrapper wrapper = new KsFeedAdWrapper(ad, request.width, request.height);
                List<FeedAd> adapters = new ArrayList<>();
                adapters.add(wrapper);

                // The wrapper is built before this check, so without a callback it is simply
                // discarded.
                if (callback != null) {

                    callback.onAdLoaded(adapters);

                }
            }
        });
    }


}

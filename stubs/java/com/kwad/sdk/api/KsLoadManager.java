// Stand-in for the Kuaishou ad SDK, com.kwad.sdk.api.KsLoadManager. Not the real SDK: the
// instance KsAdSDK.getLoadManager() hands out answers every load with onError(20001, "no ad").
package com.kwad.sdk.api;

import java.util.List;

public interface KsLoadManager {

    void loadConfigFeedAd(KsScene scene, FeedAdListener listener);

    void loadNativeAd(KsScene scene, NativeAdListener listener);

    interface FeedAdListener {
        void onError(int code, String msg);

        void onFeedAdLoad(List<KsFeedAd> ads);
    }

    interface NativeAdListener {
        void onError(int code, String msg);

        void onNativeAdLoad(List<KsNativeAd> ads);
    }
}

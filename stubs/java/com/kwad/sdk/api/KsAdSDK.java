// Stand-in for the Kuaishou ad SDK, com.kwad.sdk.api.KsAdSDK. Not the real SDK: init succeeds at
// once (returns true) without network, and the load manager has no ad to give: every load answers
// onError(20001, "no ad") later on the main thread (at once where there is no main looper).
package com.kwad.sdk.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.List;

public class KsAdSDK {
    private static final KsLoadManager LOAD_MANAGER = new KsLoadManager() {
        @Override
        public void loadConfigFeedAd(KsScene scene, FeedAdListener listener) {
            if (listener != null) {
                post(() -> listener.onError(20001, "no ad"));
            }
        }

        @Override
        public void loadNativeAd(KsScene scene, NativeAdListener listener) {
            if (listener != null) {
                post(() -> listener.onError(20001, "no ad"));
            }
        }
    };

    private KsAdSDK() {
    }

    public static boolean init(Context context, SdkConfig config) {
        return true;
    }

    public static KsLoadManager getLoadManager() {
        return LOAD_MANAGER;
    }

    private static void post(Runnable r) {
        Looper main = Looper.getMainLooper();
        if (main == null) {
            r.run();
        } else {
            new Handler(main).post(r);
        }
    }
}

// Stand-in for the GroMore (Pangle mediation) SDK, com.bytedance.msdk.api.TTMediationAdSdk. Not
// the real SDK: initialize succeeds at once with an empty config and no network, so
// configLoadSuccess() turns true and config callbacks registered before it are told configLoad().
// The ads loaded afterwards all fail with "no ad".
package com.bytedance.msdk.api;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class TTMediationAdSdk {
    private static volatile boolean configLoaded;
    private static final List<TTSettingConfigCallback> pending = new ArrayList<>();

    private TTMediationAdSdk() {
    }

    public static void initialize(Context context, TTAdConfig config) {
        List<TTSettingConfigCallback> toNotify;
        synchronized (pending) {
            configLoaded = true;
            toNotify = new ArrayList<>(pending);
            pending.clear();
        }
        // The callbacks run synchronously inside initialize, on the caller's thread. The SDK tells
        // them only after its config arrives from the network.
        for (TTSettingConfigCallback callback : toNotify) {
            callback.configLoad();
        }
    }

    public static boolean configLoadSuccess() {
        return configLoaded;
    }

    /** Told configLoad() once initialize runs; never told if the config is already loaded. */
    public static void registerConfigCallback(TTSettingConfigCallback callback) {
        if (callback == null) {
            return;
        }
        synchronized (pending) {
            if (!configLoaded && !pending.contains(callback)) {
                pending.add(callback);
            }
        }
    }
}

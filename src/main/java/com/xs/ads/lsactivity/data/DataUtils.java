/*
 * Reads the lock-screen block "lks_splash" from the switch config that AdManager2 holds for the
 * application. lockScreen returns null when no application or config exists, and both public calls
 * then fall back: no feed-ad slot, or the default order. The placeholder order is always returned
 * as a new list.
 */
package com.xs.ads.lsactivity.data;

import com.syridor.common.AppUtils;
import com.syridor.inside.api.common.BaseConfig;
import com.syridor.inside.api.common.CloudSwitchConfig;
import com.syridor.inside.api.common.FunctionConfig;
import com.syridor.live.support.AdManager2;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The lock-screen page's part of the outside-ad config (block "lks_splash").
 */
public final class DataUtils {

    /** Ad, news, ad, news: the order used when the config gives none. */
    private static final List<Integer> DEFAULT_ORDER = Arrays.asList(1, 2, 1, 2);

    private DataUtils() {
    }

    private static FunctionConfig lockScreen() {
        // Without an application there is no config, so callers get the defaults.
        if (AppUtils.getApplication() == null) {
            return null;
        }
        CloudSwitchConfig config = AdManager2.getInstance(AppUtils.getApplication()).getSwitchConfig();
        return config == null ? null : config.lks_splash;
    }

    /** The feed-ad slot of the lock-screen page; null when not configured. */
    public static BaseConfig getLKSFeedExpressAd() {
        FunctionConfig block = lockScreen();
        return block == null ? null : block.feedAd;
    }

    /** What the page shows in turn: 1 an ad, anything else a news item. */
    public static List<Integer> getLksAdPlaceholder() {
        FunctionConfig block = lockScreen();
        if (block == null || block.placeholder == null || block.placeholder.isEmpty()) {
            // A copy, since Arrays.asList is fixed-size and callers must not change the shared
            // default.
            return new ArrayList<>(DEFAULT_ORDER);
        }
        // A copy, so changes by the caller do not touch the config's list.
        return new ArrayList<>(block.placeholder);
    }
}

package com.xs.ads.receive;

import android.content.Context;

import com.syridor.common.Logger;
import com.syridor.inside.api.common.CloudSwitchConfig;
import com.syridor.live.support.AdManager2;

/**
 * Gate of the outside-app ("desk") features: they run only while the outside-ad config is loaded
 * and its master switch is on.
 */
public final class CheckShowHelper {

    private CheckShowHelper() {
    }

    /**
     * Desk ad check on app start (isTimer false) or on the hourly tick (isTimer true).
     */
    public static void showDeskAd(Context context, boolean isTimer) {
        if (!isSwitchOn(context)) {
            Logger.printObject("桌面广告：云控未开启，不展示");
            return;
        }
        Logger.printObject("桌面广告：云控已开启，本版本无桌面广告页，不展示 isTimer=" + isTimer);
    }

    /**
     * Desk news check on app start.
     */
    public static void showDeskNews(Context context) {
        if (!isSwitchOn(context)) {
            Logger.printObject("桌面资讯：云控未开启，不展示");
            return;
        }
        Logger.printObject("桌面资讯：云控已开启，本版本无桌面资讯页，不展示");
    }

    private static boolean isSwitchOn(Context context) {
        AdManager2 manager = context == null ? null : AdManager2.getInstance(context);
        CloudSwitchConfig config = manager == null ? null : manager.getSwitchConfig();
        return config != null && config.isSwitchOn();
    }
}

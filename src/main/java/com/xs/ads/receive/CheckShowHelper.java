package com.xs.ads.receive;

import android.content.Context;

import com.syridor.base.service.TemplateServiceHelper;
import com.syridor.common.AppUtils;
import com.syridor.common.Logger;
import com.syridor.inside.api.common.CloudSwitchConfig;
import com.syridor.live.support.AdManager2;
import com.syridor.live.support.PrefsUtil;
import com.xs.ads.lsactivity.helper.StartActivityHelper;
import com.xs.ads.lsactivity.type_baidufeed.activity.BaiduNewsLSActivity;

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
        LSHelper.register(context);
        // the out-of-app template popup (/template/service) is this version's desk page
        TemplateServiceHelper.refreshTemplates(context, isTimer);
    }

    /**
     * Desk news check on app start: the news lock screen opens when the master switch is on.
     */
    public static void showDeskNews(Context context) {
        if (!isSwitchOn(context)) {
            Logger.printObject("桌面资讯：云控未开启，不展示");
            return;
        }
        StartActivityHelper.startOutSideActivity(context, BaiduNewsLSActivity.class);
    }

    /** Records when an outside page was last shown; the page that was getting ready is up. */
    public static void updateShowTime() {
        PrefsUtil.putLong(KEY_LAST_SHOW_TIME, System.currentTimeMillis());
        isReadyShowDialog = false;
    }

    /** An outside page is getting ready to show (its picture loads); others wait. */
    public static volatile boolean isReadyShowDialog;

    /** Marks an outside page as about to show. */
    public static void updateShowingState() {
        isReadyShowDialog = true;
    }

    /** Whether the last outside page showed less than the config's adShowInterval minutes ago. */
    public static boolean isInLimitPeriod() {
        CloudSwitchConfig config = config(AppUtils.getApplication());
        int minutes = config == null ? 1 : Math.max(1, config.adShowInterval);
        long last = PrefsUtil.getLong(KEY_LAST_SHOW_TIME, 0);
        return Math.abs(System.currentTimeMillis() - last) < minutes * 60_000L;
    }

    /** An outside page may show now: the app is in the background and the screen is unlocked. */
    public static boolean checkCanShow() {
        AppLifecycleCallback callback = AppLifecycleCallback.get();
        return callback.isBackground() && callback.isUserPresent();
    }

    /**
     * The lock-screen page may show: master switch and the lock-screen block on, and the app past
     * its new-user protection.
     */
    public static boolean checkLockScreenShow(Context context) {
        CloudSwitchConfig config = config(context);
        return config != null && config.isSwitchOn() && !config.isInNewerProtect()
                && config.lks_splash != null && config.lks_splash.isSwitchOn()
                && !config.lks_splash.isInNewerDefault();
    }

    /** The unlock splash of the lock-screen page is on (master switch and its slot). */
    public static boolean checkLockSplashShow() {
        CloudSwitchConfig config = config(AppUtils.getApplication());
        return config != null && config.isSwitchOn() && config.lks_splash != null
                && config.lks_splash.isSwitchOn() && config.lks_splash.splash != null;
    }

    private static CloudSwitchConfig config(Context context) {
        AdManager2 manager = context == null ? null : AdManager2.getInstance(context);
        return manager == null ? null : manager.getSwitchConfig();
    }

    static final String KEY_LAST_SHOW_TIME = "outside_last_show_time";

    private static boolean isSwitchOn(Context context) {
        AdManager2 manager = context == null ? null : AdManager2.getInstance(context);
        CloudSwitchConfig config = manager == null ? null : manager.getSwitchConfig();
        return config != null && config.isSwitchOn();
    }
}

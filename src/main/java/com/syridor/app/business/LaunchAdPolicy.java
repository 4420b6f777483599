/*
 * Rules for whether a launch ad may be shown, read from an AdConfig and from counters and
 * timestamps in PrefsUtil. canShowLaunchAd runs the full check and first resets the daily count
 * once the stored day has passed. Callers check isBackgroundIntervalReached separately with the
 * measured background stay. Negative config values fall back to 10 shows a day and 300-second
 * intervals.
 */
package com.syridor.app.business;

import android.text.TextUtils;
import android.widget.Toast;

import com.syridor.adconfig.AdConfig;
import com.syridor.common.AppUtils;
import com.syridor.common.DateUtils2;
import com.syridor.common.Logger;
import com.syridor.live.support.DebugConfig;
import com.syridor.live.support.NetworkChecker;
import com.syridor.live.support.PrefsUtil;

import java.util.Date;

public class LaunchAdPolicy {

    /**
     * Returns true, meaning no more shows, for a null config or a negative stored count. Example:
     * counts -1 becomes 10, so a stored count of 3 gives false and a count of 10 gives true.
     */
    public static boolean isDailyLimitReached(AdConfig launch) {
        int todayCount = PrefsUtil.getInt("launch_ads_show_count_today", 0);
        boolean overStock = true;
        if (launch != null) {
            int maxCount = launch.counts;
            if (maxCount < 0) {
                maxCount = 10;
            }
            if (todayCount >= 0 && todayCount < maxCount) {
                overStock = false;
            }
        }
        return overStock;
    }

    /**
     * backgroundInterval is in seconds and the stay is in ms. Example: the default 300 needs at
     * least 300000 ms, so a 200000 ms stay gives false.
     */
    public static boolean isBackgroundIntervalReached(AdConfig launch, long backgroundStayMs) {
        if (launch == null) {
            return false;
        }
        int backgroundInterval = launch.backgroundInterval;
        if (backgroundInterval < 0) {
            backgroundInterval = 300;
        }
        if (backgroundStayMs < backgroundInterval * 1000) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * A missing timestamp reads as 0, which falls on a different day from now, so the first call
     * resets the count and stores the current time.
     */
    private static void resetDailyCountIfNewDay() {

        long savedTimestamp = PrefsUtil.getLong("launch_ads_time_stamp", 0);
        long nowMillis = System.currentTimeMillis();
        if (!DateUtils2.isSameDay(new Date(savedTimestamp), new Date(nowMillis))) {
            PrefsUtil.putInt("launch_ads_show_count_today", 0);
            PrefsUtil.putLong("launch_ads_time_stamp", nowMillis);
        }

    }

    public static boolean canShowLaunchAd(AdConfig launch) {
        if (launch == null) {
            Logger.printObject("开屏广告：总配置为空(没有option)");
            if (DebugConfig.isDebug()) {
                Toast.makeText(AppUtils.getApplication(), "开屏广告：adConfig 为空", Toast.LENGTH_LONG).show();
            }
            return false;
        }

        if (TextUtils.isEmpty(launch.adverId)) {
            Logger.printObject("开屏广告：广告位ID为空");
            if (DebugConfig.isDebug()) {
                Toast.makeText(
                                AppUtils.getApplication(),
                                "开屏广告：adConfig不为空，但是 adverId 为空，导致上报友盟参数错误",
                                Toast.LENGTH_LONG)
                        .show();
            }
            return false;
        }

        // Runs before the later checks, so isDailyLimitReached reads a count that has already been
        // reset for the current day.
        resetDailyCountIfNewDay();
        if (!NetworkChecker.isNetworkAvailable(AppUtils.getApplication())) {
            Logger.printObject("开屏广告：无网络");
            return false;
        }
        if (!launch.isSwitchOn()) {
            Logger.printObject("开屏广告：开关关闭");
            return false;
        }
        if (isDailyLimitReached(launch)) {
            Logger.printObject("开屏广告：已达到展示上限");
            return false;
        }
        if (!isShowIntervalElapsed(launch)) {
            Logger.printObject("开屏广告：处于两次最小展示间隔内");
            return false;
        }
        return true;
    }

    /**
     * Math.abs makes a last-show time in the future count by its distance as well. A missing time
     * reads as 0, so the gap is large and the check passes. Example: showInterval 60 with the last
     * show 30 s ago gives a gap of 30000 below 60000, so the result is false.
     */
    private static boolean isShowIntervalElapsed(AdConfig launch) {
        if (launch == null) {
            return false;
        }

        long lastShowMillis = PrefsUtil.getLong("launch_ads_last_show_time", 0);
        long nowMillis = System.currentTimeMillis();
        long gap = Math.abs(nowMillis - lastShowMillis);
        int minIntervalSec = launch.showInterval;
        if (minIntervalSec < 0) {
            minIntervalSec = 300;
        }
        if (gap < minIntervalSec * 1000) {
            return false;
        } else {
            return true;
        }
    }

}

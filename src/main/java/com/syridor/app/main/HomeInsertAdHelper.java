/*
 * Decides whether and when to show the home-screen interstitial ad, and drives its load, display
 * and cleanup. prepareShow checks, in order, the config switch, a daily cap stored in PrefsUtil, a
 * per-launch cap in showCount, the new-user grace period and that MainActivity is the started
 * activity. It then starts an RxJava countdown that calls tryShow on each tick. tryShow postpones
 * while other popups or the background state block it, setting pendingShow so the next prepareShow
 * can start at once; otherwise loadAd requests the ad and shows it once cached, and a kill timer
 * frees it a minute later. stop cancels both timers and frees the ad.
 */
package com.syridor.app.main;

import androidx.fragment.app.FragmentActivity;

import com.xs.ads.receive.AppLifecycleCallback;
import com.syridor.adconfig.AdConfig;
import com.syridor.adconfig.AdConfigManager;
import com.syridor.adconfig.AdsConfig;
import com.syridor.adconfig.InsertScreenConfig;
import com.syridor.app.business.HotLaunchHelper;
import com.syridor.base.application.ActivityTracker;
import com.syridor.base.statistics.CommonStatistics;
import com.syridor.base.statistics.PropEvent;
import com.syridor.common.DateUtils2;
import com.syridor.common.Logger;
import com.syridor.live.support.AdCallback2;
import com.syridor.live.support.AdInfo;
import com.syridor.live.support.AdManager2;
import com.syridor.live.support.AdSlot2;
import com.syridor.live.support.FullScreenVideoListener;
import com.syridor.live.support.PackageUtils;
import com.syridor.live.support.PopupStateManager;
import com.syridor.live.support.PrefsUtil;

import java.util.Date;
import java.util.HashMap;
import java.util.concurrent.TimeUnit;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

/**
 * 首页插屏广告
 */
public class HomeInsertAdHelper {

    private static final String SCREEN_COUNT_KEY = "home_insert_screen_count";
    private static final String SCREEN_TIME_KEY = "home_insert_screen_time";

    private static final String TAG = "MainAdHelper";

    /**
     * Set to true once prepareShow sees a positive hot-launch flag, and only ever set to true
     * here. It blocks the zero-delay shortcut in scheduleCountdown and is passed to
     * HotLaunchHelper when an ad shows.
     */
    private boolean fromBackground = false;

    private AdInfo insertAd;
    private AdConfig adConfig;
    private Disposable countdownTimer; // 倒计时器
    private Disposable killTimer; // 杀掉广告

    /**
     * Ads shown since the last reset. It is compared with coldShowCount and zeroed in prepareShow
     * once the hot-launch flag reaches resetInterval minutes.
     */
    private int showCount; // 首页插屏广告展示次数
    /**
     * Set by deferShow when a show was blocked, so the next scheduled countdown can start with no
     * delay.
     */
    private boolean pendingShow = false; // 待展示

    /**
     * The kill timer is disposed with the ad, so an ad that closes or fails in time never produces
     * a kill event.
     */
    private void releaseAd() {
        AppLifecycleCallback.get().removeAllAdActivity();
        if (insertAd != null) {
            insertAd.destroy();
            insertAd = null;
        }
        if (killTimer != null) {
            killTimer.dispose();
            killTimer = null;
        }
    }

    public void stop() {
        releaseAd();
        cancelCountdown();
    }

    private void showAd(FragmentActivity activity) {
        if (insertAd == null) {
            return;
        }
        insertAd.setVideoListener(new FullScreenVideoListener() {
            @Override
            public void onAdShow() {
                // If the recommend-template dialog opened while the ad was loading, the ad is torn
                // down and the show postponed; nothing is counted.
                if (PopupStateManager.getInstance().isRecommendDialogShowing()) {
                    releaseAd();
                    deferShow();
                } else {
                    PropEvent prop = new PropEvent();
                    prop.pageName = "homePage";
                    prop.type = "insertad";
                    prop.eventId = "show";
                    CommonStatistics.logEvent(prop);

                    PropEvent prop2 = new PropEvent();
                    prop2.pageName = "homePage";
                    prop2.type = "newInsertad";
                    prop2.eventId = "show";
                    CommonStatistics.logEvent(prop2);
                    Logger.printObjectTagged(TAG, "首页插屏：onAdShow");
                    // 首页插屏广告展示时间
                    PrefsUtil.putLong(SCREEN_TIME_KEY, System.currentTimeMillis());
                    // 更新用户今日已展示的首页插屏广告
                    PrefsUtil.putInt(SCREEN_COUNT_KEY, PrefsUtil.getInt(SCREEN_COUNT_KEY, 0) + 1);
                    // The daily count and show time above are what prepareShow and
                    // resetCountIfNewDay read on later calls.
                    HotLaunchHelper.getInstance().setHotLaunchFlag(fromBackground);

                    showCount++; // 本次激活后广告展示次数增加
                    // 延迟展示矫正为false
                    pendingShow = false;
                }
            }

            @Override
            public void onAdClick() {
                Logger.printObjectTagged(TAG, "首页插屏：onAdClick");
                PropEvent prop2 = new PropEvent();
                prop2.pageName = "homePage";
                prop2.type = "newInsertad";
                prop2.eventId = "click";
                CommonStatistics.logEvent(prop2);
            }

            @Override
            public void onAdClose() {
                Logger.printObjectTagged(TAG, "首页插屏：onAdClose");
                PropEvent prop2 = new PropEvent();
                prop2.pageName = "homePage";
                prop2.type = "newInsertad";
                prop2.eventId = "close";
                CommonStatistics.logEvent(prop2);

                // Closing before the kill timer fires frees the ad and disposes that timer, so no
                // kill event is logged.
                releaseAd();
                if (insertAd != null) {
                    insertAd.destroy();
                    insertAd = null;
                }
            }

            @Override
            public void onVideoComplete() {

            }

            @Override
            public void onVideoError() {

            }

            @Override
            public void onSkippedVideo() {

            }
        });
        insertAd.show(activity);
    }

    private void cancelCountdown() {
        if (countdownTimer != null) {
            countdownTimer.dispose();
            countdownTimer = null;
        }
    }

    /**
     * A pending hot-launch ad or an open exit dialog ends the attempt without deferring, so the
     * countdown keeps ticking. The upgrade dialog, sign guide, recommend dialog, background state
     * or another started activity call deferShow, which also cancels the countdown.
     */
    private void tryShow(FragmentActivity activity) {
        if (adConfig == null) {
            return;
        }
        if (HotLaunchHelper.getInstance().isAdPending()) {
            Logger.printObjectTagged(TAG, "首页插屏：正在展示热启动广告");
            return;
        }
        if (PopupStateManager.getInstance().isUpgradeDialogShowing()) {
            Logger.printObjectTagged(TAG, "首页插屏：正在升级弹框");
            deferShow();
            return;
        }
        if (PopupStateManager.getInstance().isSignGuideShowing()) {
            Logger.printObjectTagged(TAG, "首页插屏：正在签到引导");
            deferShow();
            return;
        }
        if (PopupStateManager.getInstance().isExitDialogShowing()) {
            Logger.printObjectTagged(TAG, "首页插屏：正在退出插屏弹窗");
            return;
        }
        if (PopupStateManager.getInstance().isRecommendDialogShowing()) {
            Logger.printObjectTagged(TAG, "首页插屏：正在推荐模板弹窗");
            deferShow();
            return;
        }
        if (AppLifecycleCallback.get().isBackground()) {
            Logger.printObjectTagged(TAG, "首页插屏：应用在后台");
            deferShow();
            return;
        }
        if (!(ActivityTracker.getStartedActivity() instanceof MainActivity)) {
            Logger.printObjectTagged(TAG, "首页插屏：满足展示条件但不在首页");
            deferShow();
            return;
        }
        loadAd(activity);
    }

    /**
     * interval first emits after one minute. Its handler calls releaseAd, which disposes this
     * timer, so it fires at most once per loaded ad.
     */
    private void startKillTimer() {
        killTimer = Observable.interval(1L, TimeUnit.MINUTES)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onKillTimerFire, Throwable::printStackTrace);
    }

    /**
     * Frees any earlier ad and kill timer first, so at most one of each exists. The new kill timer
     * starts right after the request, whether or not loading succeeds.
     */
    private void loadAd(FragmentActivity activity) {
        releaseAd();
        AdSlot2 adSlot = new AdSlot2(adConfig.source, adConfig.adverId);
        insertAd = AdManager2.getInstance(activity).showInterstitialAd(activity, adSlot, new AdCallback2() {
            @Override
            public void onError(int code, String message) {
                Logger.printObjectTagged(TAG, "首页插屏：onError>" + code + " 错误信息>" + message);
                PropEvent prop = new PropEvent();
                prop.pageName = "homePage";
                prop.type = "newInsertad";
                prop.eventId = "request";
                prop.status = "fail";
                HashMap<String, String> param = new HashMap<>(2);
                param.put("code", String.valueOf(code));
                param.put("message", message);
                CommonStatistics.logEventWithParams(prop, param);
                releaseAd();
            }

            @Override
            public void onAdLoaded(AdInfo ad) {
                Logger.printObjectTagged(TAG, "首页插屏：onLoaded ");
                PropEvent prop = new PropEvent();
                prop.pageName = "homePage";
                prop.type = "newInsertad";
                prop.eventId = "request";
                prop.status = "success";
                CommonStatistics.logEvent(prop);
            }

            @Override
            public void onAdCached(AdInfo ad) {
                // The user may leave the home screen between request and cache; the ad is then
                // dropped and the show postponed rather than shown over another activity.
                if (!(ActivityTracker.getStartedActivity() instanceof MainActivity)) {
                    Logger.printObjectTagged(TAG, "首页插屏：已加载成功但不在首页");
                    releaseAd();
                    deferShow();
                    return;
                }
                showAd(activity);
            }
        });
        startKillTimer();
    }

    /**
     * Cancelling the countdown lets the next prepareShow pass its running-timer check. With
     * pendingShow set and fromBackground false, the new countdown starts after zero seconds.
     */
    private void deferShow() {
        pendingShow = true;
        cancelCountdown();
    }

    /**
     * Resets the daily counter when the stored show time lies on another day. A never-set time of
     * 0 is also not today, so the count is written as 0 but the time stays 0; this repeats on each
     * call until an ad shows.
     */
    private void resetCountIfNewDay() {
        // 获取展示时间
        long timestamp = PrefsUtil.getLong(SCREEN_TIME_KEY, 0L);
        long now = System.currentTimeMillis();
        Date screenDate = new Date(timestamp);
        Date nowDate = new Date(now);
        // 不是同一天，说明可以重置了
        boolean isSameDay = DateUtils2.isSameDay(screenDate, nowDate);
        if (!isSameDay) {
            // 重置今日展示次数
            PrefsUtil.putInt(SCREEN_COUNT_KEY, 0);
            // 从未展示过则不记录时间
            if (timestamp != 0) {
                // 修改展示时间
                PrefsUtil.putLong(SCREEN_TIME_KEY, now);
            }
        }
    }

    /**
     * Ticks run from 1 to totalCount. After the last one the timer is disposed and nulled so
     * prepareShow may schedule again.
     */
    private void onCountdownTick(FragmentActivity activity, int totalCount, Long tick) throws Exception {
        Logger.printObjectTagged(TAG, "首页插屏：定时器第" + tick + "次触发");
        tryShow(activity);
        if (tick == totalCount) {
            Logger.printObjectTagged(TAG, "首页插屏：本次定时器全部执行完毕"
                    + totalCount);
            cancelCountdown();
        }
    }

    private void onKillTimerFire(Long tick) throws Exception {
        PropEvent prop = new PropEvent();
        prop.pageName = "homePage";
        prop.type = "activity";
        prop.eventId = "kill";
        CommonStatistics.logEvent(prop);
        releaseAd();
    }

    /**
     * Schedules the remaining per-launch shows. With coldShowCount 3 and showCount 1, counts is 2;
     * with delay 5 and showInterval 60, tryShow runs at 5 s and 65 s.
     */
    private void scheduleCountdown(FragmentActivity activity) {
        if (adConfig == null) {
            return;
        }
        int counts = adConfig.coldShowCount - showCount;
        Logger.printObjectTagged(TAG, "首页插屏：剩余展示次数" + counts);
        if (counts <= 0) {
            Logger.printObjectTagged(TAG, "首页插屏：本次已全部展示完毕");
            cancelCountdown();
            return;
        }
        int delay = adConfig.delay; // 默认延迟
        if (pendingShow && !fromBackground) {
            Logger.printObject("首页插屏：满足条件立即展示");
            pendingShow = false;
            delay = 0;
        }
        // The last video time is in milliseconds and the interval in seconds. Four seconds after a
        // video with the default 10, 4000 < 10000, so delay becomes 10 s, overriding a zero delay
        // from pendingShow.
        long lastShowTime = PrefsUtil.getLong("app_key_finish_video_time", 0L);
        int minInterval = PrefsUtil.getInt("key_insert_ad_interval", 10);
        if (System.currentTimeMillis() - lastShowTime < minInterval * 1000) { // 距离上次广告的时长
            Logger.printObject("首页插屏：与上次视频广告间隔太短");
            delay = minInterval;
        }
        Logger.printObjectTagged(TAG, "首页插屏：需要倒计时间" + delay);
        if (countdownTimer != null) {
            countdownTimer.dispose();
            countdownTimer = null;
        }
        Logger.printObjectTagged(TAG, "首页插屏：开启新定时器");
        // intervalRange emits counts values starting at 1: the first after delay seconds, the rest
        // showInterval seconds apart. Each is delivered on the main thread, so tryShow and its ad
        // calls run there.
        countdownTimer = Observable.intervalRange(1L, counts, delay, adConfig.showInterval, TimeUnit.SECONDS)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(tick -> onCountdownTick(activity, counts, tick), Throwable::printStackTrace);
    }

    /**
     * Returns true only when a new countdown started. A closed switch, the daily cap, the
     * per-launch cap or the grace period also cancel a running countdown. Missing config, a hidden
     * home page or a running timer leave it alone.
     */
    public boolean prepareShow(FragmentActivity activity) {
        AdsConfig adsConfig = AdConfigManager.getInstance().getAdsConfig();
        if (adsConfig == null) {
            return false;
        }
        InsertScreenConfig insertScreenConfig = adsConfig.insertScreen;
        if (insertScreenConfig == null) {
            return false;
        }
        this.adConfig = insertScreenConfig.home;
        if (this.adConfig == null) {
            Logger.printObjectTagged(TAG, "首页插屏：广告配置获取失败");
            return false;
        }
        if (!this.adConfig.isSwitchOn()) {
            Logger.printObjectTagged(TAG, "首页插屏：广告配置开关关闭");
            cancelCountdown();
            return false;
        }
        resetCountIfNewDay();
        int todaysShowCount = PrefsUtil.getInt(SCREEN_COUNT_KEY, 0);
        if (todaysShowCount >= this.adConfig.counts) {
            Logger.printObjectTagged(TAG, "首页插屏：超过今日展示次数");
            cancelCountdown();
            return false;
        }
        // 热启动
        long flag = HotLaunchHelper.getInstance().getHotLaunchFlag();
        // The flag is compared as milliseconds against resetInterval minutes, with a non-positive
        // interval treated as 5. A flag of 360000 with interval 0 gives 360000 >= 300000, so
        // showCount resets to 0.
        if (flag > 0) {
            int hotLaunch = this.adConfig.resetInterval;
            if (hotLaunch <= 0) {
                hotLaunch = 5;
            }
            if (flag >= hotLaunch * 1000 * 60) {
                // 本次展示次数清空
                showCount = 0;
                Logger.printObjectTagged(TAG, "进入后台时间超过间隔，重置展示次数");
            }
            fromBackground = true;
        }
        if (showCount >= this.adConfig.coldShowCount) {
            Logger.printObjectTagged(TAG, "首页插屏：超过本次冷启动展示次数");
            cancelCountdown();
            return false;
        }
        // The day difference is taken as an absolute value. Users with fewer than
        // newUserNoDisplayDays days since install see no ad.
        int installDays = DateUtils2.getDayDiff(PackageUtils.getFirstInstallTime(activity));
        if (Math.abs((long) installDays) < insertScreenConfig.newUserNoDisplayDays) {
            Logger.printObjectTagged(TAG, "首页插屏：新手保护期内");
            cancelCountdown();
            return false;
        }
        if (!(ActivityTracker.getStartedActivity() instanceof MainActivity)) {
            Logger.printObjectTagged(TAG, "首页插屏：首页不可见");
            return false;
        }
        if (countdownTimer != null) {
            Logger.printObjectTagged(TAG, "首页插屏：定时器运行中");
            return false;
        }
        // The corrected value is stored on the config object itself, so the scheduleCountdown call
        // below reads 5.
        if (this.adConfig.delay <= 0) {
            Logger.printObjectTagged(TAG, "首页插屏：延迟展示矫正最小时间为5秒");
            this.adConfig.delay = 5;
        }
        scheduleCountdown(activity);
        return true;
    }
}

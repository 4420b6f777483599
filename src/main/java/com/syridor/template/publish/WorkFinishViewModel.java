/*
 * Decides whether the finish page may show an interstitial ad and, if so, requests it while
 * logging each ad event to statistics. tryShowFinishAd walks the remote ad config chain and a
 * new-user grace period. It then calls tryLoadAd, which passes the finish config to
 * loadNewInsertAd; that method asks the ad manager to show a native ad and starts a 60-second
 * timer. The listeners, the timer and onCleared share two fields, the ad handle and the timer.
 * Closing the ad, or the timer running out, removes all ad activities. onCleared destroys the
 * handle and cancels the timer.
 */
package com.syridor.template.publish;

import android.app.Activity;
import android.os.CountDownTimer;

import androidx.lifecycle.ViewModel;

import com.xs.ads.receive.AppLifecycleCallback;
import com.syridor.adconfig.AdConfig;
import com.syridor.adconfig.AdConfigManager;
import com.syridor.adconfig.AdsConfig;
import com.syridor.adconfig.InsertScreenConfig;
import com.syridor.base.statistics.CommonStatistics;
import com.syridor.base.statistics.PropEvent;
import com.syridor.common.AppUtils;
import com.syridor.common.DateUtils2;
import com.syridor.common.Logger;
import com.syridor.live.support.AdInfo;
import com.syridor.live.support.AdListener;
import com.syridor.live.support.AdManager2;
import com.syridor.live.support.AdSlot2;
import com.syridor.live.support.PackageUtils;
import com.syridor.live.support.PrefsUtil;

public class WorkFinishViewModel extends ViewModel {
    private static final String TAG = "WorkFinishViewModel";

    /**
     * Handle returned by the ad manager, set by whichever load method ran last. It is checked in
     * onRenderSuccess, and onCleared destroys it and sets it to null.
     */
    private AdInfo insertAdHandle;
    /**
     * Set by startKillTimer. Cancelled and set to null when the new-path ad closes or the
     * ViewModel is cleared.
     */
    private CountDownTimer killTimer;
    private void startKillTimer() {
        // Runs 60000 ms with 1000 ms ticks. onTick is empty, so only onFinish matters, and it
        // fires 60 seconds after start unless the timer is cancelled first.
        killTimer = new CountDownTimer(60 * 1000, 1000) {

            @Override
            public void onTick(long millisUntilFinished) {
            }

            @Override
            public void onFinish() {
                //关闭ad页面
                PropEvent event = new PropEvent();
                event.pageName = "make";
                event.type = "activity";
                event.eventId = "kill";
                CommonStatistics.logEvent(event);
                // Reached only if the timer was not cancelled, that is, the ad did not close
                // within 60 seconds. It force-closes every ad activity after logging a kill event.
                AppLifecycleCallback.get().removeAllAdActivity();
            }
        };
        killTimer.start();
    }

    /**
     * Requests a native ad through createNativeAd and shows it only once rendering succeeds.
     * Events are logged under both the shared "insertad" type and "oldInsertad". Unlike
     * loadNewInsertAd, it starts no kill timer and removes no ad activities on close.
     */
    private void loadFinishAd(Activity activity, AdConfig adConfig) {
        AdSlot2 adSlot = new AdSlot2(adConfig.source, adConfig.adverId);
        insertAdHandle = AdManager2.getInstance(AppUtils.getApplication()).createNativeAd(activity, adSlot, new AdListener() {
            @Override
            public void onError(int code, String msg) {
                super.onError(code, msg);
                Logger.printObjectTagged(TAG, "onError: " + code + "---msg" + msg);
                PropEvent event = new PropEvent();
                event.pageName = "make";
                event.type = "insertad";
                event.eventId = "request";
                event.status = "fail";
                CommonStatistics.logEvent(event);

                // Second copy of the same event under this path's own type. loadNewInsertAd's
                // listener logs the shared "insertad" copy the same way, so both paths add to one
                // count.
                PropEvent oldInsertAd = new PropEvent();
                oldInsertAd.pageName = "make";
                oldInsertAd.type = "oldInsertad";
                oldInsertAd.eventId = "request";
                oldInsertAd.status = "fail";
                CommonStatistics.logEvent(oldInsertAd);
            }

            @Override
            public void onAdCached() {
                super.onAdCached();
                Logger.printObjectTagged(TAG, "onCached: ");
            }

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                Logger.printObjectTagged(TAG, "onLoaded: ");
                PropEvent event = new PropEvent();
                event.pageName = "make";
                event.type = "insertad";
                event.eventId = "request";
                event.status = "success";
                CommonStatistics.logEvent(event);

                PropEvent oldInsertAd = new PropEvent();
                oldInsertAd.pageName = "make";
                oldInsertAd.type = "oldInsertad";
                oldInsertAd.eventId = "request";
                oldInsertAd.status = "success";
                CommonStatistics.logEvent(oldInsertAd);
            }


            @Override
            public void onAdShow() {
                super.onAdShow();
                Logger.printObjectTagged(TAG, "onAdShow: ");

                PropEvent event = new PropEvent();
                event.pageName = "make";
                event.type = "insertad";
                event.eventId = "show";
                CommonStatistics.logEvent(event);

                PropEvent oldInsertAd = new PropEvent();
                oldInsertAd.pageName = "make";
                oldInsertAd.type = "oldInsertad";
                oldInsertAd.eventId = "show";
                CommonStatistics.logEvent(oldInsertAd);
            }

            @Override
            public void onAdClick() {
                super.onAdClick();
                Logger.printObjectTagged(TAG, "onAdVideoBarClick: ");
                PropEvent event = new PropEvent();
                event.pageName = "make";
                event.type = "insertad";
                event.eventId = "click";
                CommonStatistics.logEvent(event);

                PropEvent oldInsertAd = new PropEvent();
                oldInsertAd.pageName = "make";
                oldInsertAd.type = "oldInsertad";
                oldInsertAd.eventId = "click";
                CommonStatistics.logEvent(oldInsertAd);
            }

            @Override
            public void onRenderFail() {
                super.onRenderFail();
                Logger.printObjectTagged(TAG, "onRenderFail: ");
                // A render failure is counted as a failed request, the same as onError.
                PropEvent event = new PropEvent();
                event.pageName = "make";
                event.type = "insertad";
                event.eventId = "request";
                event.status = "fail";
                CommonStatistics.logEvent(event);

                PropEvent oldInsertAd = new PropEvent();
                oldInsertAd.pageName = "make";
                oldInsertAd.type = "oldInsertad";
                oldInsertAd.eventId = "request";
                oldInsertAd.status = "fail";
                CommonStatistics.logEvent(oldInsertAd);
            }

            @Override
            public void onRenderSuccess() {
                super.onRenderSuccess();
                Logger.printObjectTagged(TAG, "onRenderSuccess: ");
                // The field is assigned only when createNativeAd returns and is set to null by
                // onCleared. A callback that finds it null returns here without showing anything.
                if (insertAdHandle == null){
                    return;
                }
                // Shows only when the ad reports loaded or rendered and the activity passed in is
                // still valid. A destroyed or finishing activity is not used to show the ad.
                if (insertAdHandle.loaded || insertAdHandle.rendered){
                    if (AppUtils.isActivityValid(activity)){
                        insertAdHandle.show(activity);
                    }
                }
            }

            @Override
            public void onAdClose() {
                super.onAdClose();
                Logger.printObjectTagged(TAG, "onAdClose: ");

                PropEvent event = new PropEvent();
                event.pageName = "make";
                event.type = "insertad";
                event.eventId = "close";
                CommonStatistics.logEvent(event);

                PropEvent oldInsertAd = new PropEvent();
                oldInsertAd.pageName = "make";
                oldInsertAd.type = "oldInsertad";
                oldInsertAd.eventId = "close";
                CommonStatistics.logEvent(oldInsertAd);

                // Stores the close time in milliseconds under the same key that loadNewInsertAd's
                // listener writes.
                PrefsUtil.putLong("app_key_finish_video_time", System.currentTimeMillis());
            }
        });
    }

    /**
     * This listener overrides no render callbacks and never calls show on the handle; display is
     * left to showNativeAd. Events go under "insertad" and "newInsertad".
     */
    private void loadNewInsertAd(Activity activity, AdConfig adConfig) {
        AdSlot2 adSlot = new AdSlot2(adConfig.source, adConfig.adverId);
        insertAdHandle = AdManager2.getInstance(activity).showNativeAd(activity, adSlot, new AdListener() {
            @Override
            public void onError(int code, String msg) {
                super.onError(code, msg);
                // Logs through printObject without the TAG prefix, unlike loadFinishAd's listener.
                Logger.printObject("完成页：插屏广告onError " + code + "---msg" + msg);
                PropEvent event = new PropEvent();
                event.pageName = "make";
                event.type = "insertad";
                event.eventId = "request";
                event.status = "fail";
                CommonStatistics.logEvent(event);

                PropEvent newInsertAd = new PropEvent();
                newInsertAd.pageName = "make";
                newInsertAd.type = "newInsertad";
                newInsertAd.eventId = "request";
                newInsertAd.status = "fail";
                CommonStatistics.logEvent(newInsertAd);
            }


            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                Logger.printObject("完成页：插屏广告onLoaded");
                PropEvent event = new PropEvent();
                event.pageName = "make";
                event.type = "insertad";
                event.eventId = "request";
                event.status = "success";
                CommonStatistics.logEvent(event);

                PropEvent newInsertAd = new PropEvent();
                newInsertAd.pageName = "make";
                newInsertAd.type = "newInsertad";
                newInsertAd.eventId = "request";
                newInsertAd.status = "success";
                CommonStatistics.logEvent(newInsertAd);
            }


            @Override
            public void onAdShow() {
                super.onAdShow();
                Logger.printObject("完成页：插屏广告onAdShow");
                PropEvent event = new PropEvent();
                event.pageName = "make";
                event.type = "insertad";
                event.eventId = "show";
                CommonStatistics.logEvent(event);

                PropEvent newInsertAd = new PropEvent();
                newInsertAd.pageName = "make";
                newInsertAd.type = "newInsertad";
                newInsertAd.eventId = "show";
                CommonStatistics.logEvent(newInsertAd);
            }

            @Override
            public void onAdClick() {
                super.onAdClick();
                Logger.printObject("完成页：插屏广告onAdClick");
                PropEvent event = new PropEvent();
                event.pageName = "make";
                event.type = "insertad";
                event.eventId = "click";
                CommonStatistics.logEvent(event);

                PropEvent newInsertAd = new PropEvent();
                newInsertAd.pageName = "make";
                newInsertAd.type = "newInsertad";
                newInsertAd.eventId = "click";
                CommonStatistics.logEvent(newInsertAd);
            }

            @Override
            public void onAdClose() {
                super.onAdClose();
                Logger.printObject("完成页：插屏广告onAdClose");
                // Same preference key and value as the close handler in loadFinishAd.
                PrefsUtil.putLong("app_key_finish_video_time", System.currentTimeMillis());
                PropEvent event = new PropEvent();
                event.pageName = "make";
                event.type = "insertad";
                event.eventId = "close";
                CommonStatistics.logEvent(event);

                PropEvent newInsertAd = new PropEvent();
                newInsertAd.pageName = "make";
                newInsertAd.type = "newInsertad";
                newInsertAd.eventId = "close";
                CommonStatistics.logEvent(newInsertAd);
                // Closing the ad removes every ad activity and cancels the kill timer, so onFinish
                // will not later log a kill event and remove activities a second time.
                AppLifecycleCallback.get().removeAllAdActivity();
                if (killTimer != null){
                    killTimer.cancel();
                    killTimer = null;
                }
            }
        });
        // The 60-second limit counts from when showNativeAd returns, not from when the ad is
        // actually shown.
        startKillTimer();
    }

    private void tryLoadAd(Activity activity, AdConfig adConfig) {
        // A null config loads nothing and starts no timer.
        if (adConfig == null) {
            return;
        }
        loadNewInsertAd(activity, adConfig);
    }

    /**
     * Returns true once every gate passes and loading has started, not when the ad has been shown.
     * False means one of the checks below failed, and each failure is logged with its reason.
     */
    public boolean tryShowFinishAd(Activity context) {
        AdsConfig adsConfig = AdConfigManager.getInstance().getAdsConfig();
        if (adsConfig == null) {
            Logger.printObject("完成页：广告总配置为空");
            return false;
        }
        InsertScreenConfig insertScreen = adsConfig.insertScreen;
        if (insertScreen == null) {
            Logger.printObject("完成页：插屏总配置为空");
            return false;
        }
        AdConfig finish = insertScreen.finish;//获取完成页的配置
        if (finish == null) {
            Logger.printObject("完成页：插屏完成页配置为空");
            return false;
        }
        if (!finish.isSwitchOn()) {
            Logger.printObject("完成页：插屏完成开关关闭");
            return false;
        }

        // Whole days since first install, taken as an absolute value. Example: installed 2 days
        // ago with newUserNoDisplayDays 3 gives 2 < 3, so no ad is requested. With
        // newUserNoDisplayDays 0 this check never blocks.
        long dayDiff = DateUtils2.getDayDiff(PackageUtils.getFirstInstallTime(context));
        if (Math.abs(dayDiff) < insertScreen.newUserNoDisplayDays) {
            Logger.printObject("完成页：插屏广告新手保护期");
            return false;
        }
        tryLoadAd(context, finish);
        return true;
    }

    @Override
    protected void onCleared() {
        super.onCleared();
        if (insertAdHandle != null){
            insertAdHandle.destroy();
            insertAdHandle = null;
        }
        if (killTimer != null){
            killTimer.cancel();
            killTimer = null;
        }
    }
}

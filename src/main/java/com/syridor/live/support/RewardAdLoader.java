/*
 * Loads and shows one rewarded video ad for an activity. It switches from the primary request to
 * the backup request on failure, retries, and sends analytics events chosen by scene. preload()
 * asks AdManager2 for an ad and stores it in the static preloadedAd, which every loader instance
 * shares. loadAd2() takes that ad if it is still valid and routes its events through its own
 * listener; otherwise it requests a new ad into currentAd. showAd() can only succeed after
 * loadAd2() has set currentAd, and both load paths share the fallback and retry fields.
 */
package com.syridor.live.support;

import android.app.Activity;
import android.content.Context;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;

import java.lang.ref.WeakReference;
import java.util.HashMap;

public class RewardAdLoader {
    /**
     * Filled by preload() and cleared by loadAd2() once taken, so an ad preloaded by one loader
     * instance can be used by another.
     */
    public static AdWrapper preloadedAd = null;//预加载视频

    /**
     * Values for scene; any other value sends no analytics events and skips the scene-specific
     * logs.
     */
    public static final int TYPE_CLEAN = 0;//用于统计，清理广告
    public static final int TYPE_CHARGE = 1;//用于统计，充电广告

    /**
     * Set only by the four-argument constructor; the three-argument one leaves it at 0, which
     * equals TYPE_CLEAN.
     */
    private int scene;//用于统计，适配清理充电
    private String TAG = "RewardAdUtil";

    private AdWrapper currentAd = null;
    /**
     * Counts retries made after the backup option has failed; the load-success callbacks reset it
     * to 0, and a new retry starts only while it is below 3.
     */
    private int retryCount = 0;
    /**
     * Only ever set to true, so once a request fails, every later preload() and loadAd2() of this
     * instance uses backupOption.
     */
    private boolean useBackupOption = false;
    private RewardAdRequest adOption;
    private RewardAdRequest backupOption;
    /**
     * Held weakly so the loader does not keep the activity alive; every use checks get() again and
     * gives up when it is null.
     */
    private WeakReference<Activity> activityRef;
    /**
     * Also weak, so the caller must keep its own strong reference or show, click and close events
     * stop being forwarded.
     */
    private WeakReference<RewardAdCallback> callbackRef;

    public RewardAdLoader(Activity activity, RewardAdRequest option, RewardAdRequest bakOption) {
        activityRef = new WeakReference<>(activity);
        adOption = option;
        backupOption = bakOption;
    }

    public RewardAdLoader(Activity activity, RewardAdRequest option, RewardAdRequest bakOption,int from) {
        activityRef = new WeakReference<>(activity);
        adOption = option;
        backupOption = bakOption;
        this.scene = from;
    }

    private Activity getActivity() {
        return (activityRef == null || activityRef.get() == null) ? null : activityRef.get();
    }

    /**
     * Application context of the referenced activity, or null once the activity is gone; toasts,
     * analytics and AdManager2 all use it.
     */
    private Context getContext() {
        return (activityRef == null || activityRef.get() == null || activityRef.get().getApplicationContext() == null) ? null : activityRef.get().getApplicationContext();
    }

    /**
     * Shows only currentAd, never preloadedAd directly, and returns false when the activity is
     * finishing or destroyed or nothing has been loaded yet.
     */
    public boolean showAd(Activity activity) {
        AppLogger.debugTagged(TAG, activity.getClass().getSimpleName() + " showAd");
        if (activity == null || activity.isFinishing() || activity.isDestroyed()) {
            return false;
        }
        if (currentAd != null) {
            return currentAd.showRewardVideo(activity);
        }
        return false;
    }

    public void setInteractionCallback(RewardAdCallback interactionCallback) {
        callbackRef = new WeakReference<>(interactionCallback);
    }
    /**
     * Requests an ad into the static preloadedAd without touching currentAd; the wrapper is stored
     * as soon as AdManager2 returns it, before onAdLoaded, so loadAd2() relies on isValid() to
     * decide whether it is usable.
     */
    public void preload() {
        if (getContext() == null) {
            return;
        }
        if (DebugConfig.isDebug()) Toast.makeText(getContext(), "预加载激励视频", Toast.LENGTH_SHORT).show();

        FullScreenAdCallback2 loadCallback = new FullScreenAdCallback2() {
            @Override
            public void onAdLoaded() {
                if (getActivity() != null) {
                    AppLogger.debugTagged(TAG, getActivity().getClass().getSimpleName() + "清理：预加载激励视频成功");
                }
                // Shares retryCount with loadAd2(), so a preload success also resets a retry chain
                // started there.
                retryCount = 0;
                if (DebugConfig.isDebug() && getContext() != null) Toast.makeText(getContext(), "预加载清理激励视频，请求成功", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onAdCached() {
                if (getActivity() != null) {
                    AppLogger.debugTagged(TAG, getActivity().getClass().getSimpleName() + "清理：预加载激励视频缓存成功");
                }
                if (DebugConfig.isDebug()) Toast.makeText(getContext(), "预加载清理激励视频，缓存成功", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onError(int code, String message) {
                if (DebugConfig.isDebug()) Toast.makeText(getContext(), "预加载清理激励视频，onError:" + message, Toast.LENGTH_SHORT).show();
                AppLogger.debugTagged(TAG, "清理：预加载激励视频请求错误" + " code" + code + " 错误信息" + message);
                // Starting from retryCount 0: the primary fails, then the backup is requested; on
                // failures retryCount goes 0→1→2→3, giving three retries and five requests in all,
                // after which errors are only logged.
                if (!useBackupOption) {
                    useBackupOption = true;
                    preload();
                    return;
                }
                if (retryCount < 3) {
                    retryCount++;
                    preload();
                }
            }
        };

        // Falls back to backupOption also when no primary option was given.
        RewardAdRequest option = adOption;
        if (useBackupOption || option == null) {
            option = backupOption;
        }

        // With no live activity nothing is requested, and preloadedAd keeps its previous value.
        if (getActivity() != null) {
            preloadedAd = AdManager2.getInstance(getContext()).showRewardVideoAd(getActivity(), option, loadCallback);
        }
    }

    /**
     * Builds one listener that logs, sends scene analytics and forwards events to callbackRef. It
     * then adopts a valid preloaded ad or requests a fresh one, retrying through the same method
     * on error.
     */
    public void loadAd2() {
        if (getContext() == null) {
            return;
        }
        if (getActivity() != null) {
            AppLogger.debugTagged(TAG, getActivity().getClass().getSimpleName() + " loadAd()");
        }
        //统一的回调处理
        RewardAdListener listener = new RewardAdListener() {
            @Override
            public void onRewardVideoAdLoad() {
                // The TYPE_CLEAN and TYPE_CHARGE branches differ only in log text and event names;
                // the same split repeats in each callback below.
                if (scene==TYPE_CLEAN ) {
                    AppLogger.debugTagged(TAG, "清理：激励视频加载成功");
                    MobclickAgent.onEvent(getContext(), "osClnp_jiliad_request_success");
                }else if (scene==TYPE_CHARGE){
                    AppLogger.debugTagged(TAG,"充电：激励视频加载成功");
                    MobclickAgent.onEvent(getContext(), "osCrp_jiliad_request_success");
                }

                //retryCount>0，说明进行了失败的激励视频加载，导致使用了兜底广告配置项进行加载，以下代码说明兜底广告加载成功了
                if (retryCount > 0) {
                    if (scene==TYPE_CLEAN ) {
                        MobclickAgent.onEvent(getContext(), "osClnp_optional_request_success");
                    }else if(scene==TYPE_CHARGE){
                        MobclickAgent.onEvent(getContext(), "osCrp_optional_request_success");
                    }
                }

                // Clears the chain so the next failure gets three retries again.
                retryCount = 0;
            }

            @Override
            public void onRewardVideoCached() {
                if (scene==TYPE_CLEAN ) {
                    AppLogger.debugTagged(TAG, "清理：激励视频缓存成功");
                    MobclickAgent.onEvent(getContext(), "osClnp_jiliad_cached_success");
                }else if(scene==TYPE_CHARGE){
                    AppLogger.debugTagged(TAG, "充电：激励视频缓存成功");
                    MobclickAgent.onEvent(getContext(), "osCrp_jiliad_cached_success");
                }
            }

            @Override
            public void onAdShow() {
                // Events that arrive after the activity is gone are dropped without analytics or
                // forwarding.
                if (getContext() != null) {
                    AppLogger.debugTagged(TAG, "清理：onAdShow");
                    if (scene==TYPE_CLEAN ) {
                        AppLogger.debug("清理：激励视频曝光");
                        MobclickAgent.onEvent(getContext(), "osClnp_jiliad_show");
                    }else if(scene==TYPE_CHARGE){
                        AppLogger.debug("充电：激励视频点击");
                        MobclickAgent.onEvent(getContext(), "osCrp_jiliad_show");
                    }
                    if (callbackRef != null && callbackRef.get() != null) {
                        callbackRef.get().onAdShow();
                    }
                }
            }

            @Override
            public void onAdVideoBarClick() {
                if (getContext() != null) {
                    if (scene==TYPE_CLEAN ) {
                        AppLogger.debugTagged(TAG,"清理：激励视频点击");
                        MobclickAgent.onEvent(getContext(), "osClnp_jiliad_click");
                    }else if (scene==TYPE_CHARGE){
                        AppLogger.debugTagged(TAG, "充电：激励视频点击");
                        MobclickAgent.onEvent(getContext(), "osCrp_jiliad_click");
                    }
                    if (callbackRef != null && callbackRef.get() != null) {
                        callbackRef.get().onAdVideoBarClick();
                    }
                }
            }

            @Override
            public void onAdClose() {
                if (getContext() != null) {
                    AppLogger.debugTagged(TAG, "清理：onAdClose");
                    if (scene==TYPE_CLEAN) {
                        MobclickAgent.onEvent(getContext(), "osClnp_jiliad_quit");
                    }else if (scene==TYPE_CHARGE){
                        MobclickAgent.onEvent(getContext(), "osCrp_jiliad_quit");
                    }
                    if (callbackRef != null && callbackRef.get() != null) {
                        callbackRef.get().onAdClose();
                    }
                }
            }

            @Override
            public void onVideoComplete() {
                if (getContext() != null) {
                    AppLogger.debugTagged(TAG, "清理：onVideoComplete");
                    if (callbackRef != null && callbackRef.get() != null) {
                        callbackRef.get().onVideoComplete();
                    }
                }
            }

            @Override
            public void onVideoPlayError() {
                // Play errors are forwarded to the caller but send no analytics event.
                if (getContext() != null && callbackRef != null && callbackRef.get() != null) {
                    callbackRef.get().onVideoError();
                }
            }

            @Override
            public void onSkippedVideo() {
                if (getContext() != null) {
                    AppLogger.debugTagged(TAG, "清理：onSkippedVideo");
                    if (scene==TYPE_CLEAN ) {
                        MobclickAgent.onEvent(getContext(), "osClnp_jiliad_skip");
                    }else if(scene==TYPE_CHARGE){
                        MobclickAgent.onEvent(getContext(), "osCrp_jiliad_skip");
                    }
                    if (callbackRef != null && callbackRef.get() != null) {
                        callbackRef.get().onSkippedVideo();
                    }
                }
            }

            @Override
            public void onError(int code, String errMsg) {
                if (scene==TYPE_CLEAN) {
                    AppLogger.debugTagged(TAG, "清理：激励视频请求错误" + " code" + code + " 错误信息" + errMsg);
                    HashMap<String, String> map = new HashMap<>(2);
                    map.put("code", String.valueOf(code));
                    map.put("message", errMsg);
                    MobclickAgent.onEvent(getContext(), "osClnp_jiliad_request_fail", map);
                }else if (scene==TYPE_CHARGE){
                    AppLogger.debugTagged(TAG, "充电：激励视频请求错误 " + errMsg);
                    MobclickAgent.onEvent(getContext(), "osCrp_jiliad_request_fail");

                }
                //如果error了，先换为兜底广告配置，再加载一次
                if (!useBackupOption) {
                    useBackupOption = true;
                    // The retry runs inside the error callback and builds a new listener; it reads
                    // useBackupOption, now true, so it requests with backupOption.
                    loadAd2();
                } else {//如果兜底配置还加载失败了，那就再尝试
                    //尝试3次
                    if (retryCount < 3) {
                        retryCount++;
                        loadAd2();
                    }
                }
            }

            // Reward verification is ignored, so callers learn of a finished view only through
            // onVideoComplete.
            @Override
            public void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName, int code, String msg) {

            }
        };

        // Chosen before the preloaded ad is checked, and unused when a preloaded ad is adopted.
        RewardAdRequest option = adOption;
        if (useBackupOption || option == null) {
            option = backupOption;
        }
        //在请求新的广告前，先看看有没有预加载广告
        if (preloadedAd != null && preloadedAd.isValid()) {
            currentAd = preloadedAd;
            currentAd.setRewardAdCallback(new RewardAdCallback() {
                @Override
                public void onAdShow() {
                    if (listener != null) listener.onAdShow();
                }

                @Override
                public void onAdVideoBarClick() {
                    if (listener != null) listener.onAdVideoBarClick();
                }

                @Override
                public void onAdClose() {
                    if (listener != null) listener.onAdClose();
                }

                @Override
                public void onVideoError() {
                    // A play error is forwarded like a play error from a fresh ad.
                    if (listener != null) listener.onVideoPlayError();
                }
                // Left empty, matching the listener's empty onRewardVerify.
                @Override
                public void onRewardVerify() {
                }
                @Override
                public void onSkippedVideo() {
                    if (listener != null) listener.onSkippedVideo();
                }

                @Override
                public void onVideoComplete() {
                    if (listener != null) listener.onVideoComplete();
                }
            });
            preloadedAd = null;//取走后置空，防止重复使用
            AppLogger.debugTagged(TAG, "有预加载的激励视频，不再请求，并且设置回调时间完毕");
            if (DebugConfig.isDebug()) Toast.makeText(getContext(), "有预加载的激励视频，不再请求", Toast.LENGTH_SHORT).show();
        }

        // && binds tighter than ||, so no request is made when a valid ad is already held
        // (including one just adopted) or when the activity is gone; for example, a null currentAd
        // with a live activity requests a new ad.
        if (currentAd != null && currentAd.isValid() || getActivity() == null) {
            AppLogger.debugTagged(TAG, "ad 不为空，不用请求");
        } else {
            AppLogger.debugTagged(TAG, "loadAd()，ad == null || ad.isValid() == false 继续请求广告");
            // The returned wrapper replaces currentAd at once, so an earlier, invalid ad is
            // dropped.
            currentAd = AdManager2.getInstance(getContext()).loadRewardVideoAd(getActivity(), option, listener);
        }

    }
}

/*
 * Implements the AdProvider operations on top of the ByteDance open ad SDK: each public method
 * asks AdManager to load one kind of SDK ad (full-screen video, reward video, splash or native
 * express) and turns the SDK listener callbacks into the app's own callback interfaces. Methods
 * that return a wrapper (AdRequest2, RewardAdWrapper, TouTiaoInteractionAd) return it at once,
 * still empty, and the SDK callbacks later fill in the ad and its loaded, cached or rendered
 * flags, so callers must wait for a callback before using it. Most paths record a start time and
 * pass the elapsed seconds to AdReporter on error or load, and some also send Umeng events and
 * show debug-only toasts. Several methods hold the Activity through a WeakReference and forward
 * most events only while it is still alive.
 */
package com.syridor.live.support;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;
import com.bytedance.sdk.openadsdk.TTSplashAd;
import com.umeng.analytics.MobclickAgent;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 穿山甲广告获取类
 *
 */

public class CsjAdService extends AdProvider {
    /**
     * The one shared instance; getInstance sets it once and nothing here clears it, not even
     * destroy.
     */
    private static CsjAdService instance = null;

    /**
     * Tag for the AppLogger debug lines written from the SDK callbacks.
     */
    private String logTag = "CSJAdService";

    /**
     * Private, so instances come only from getInstance, which already passes the application
     * context.
     */
    private CsjAdService(Context context, String appName, String appId){
        super(context, appName, appId);
    }

    /**
     * Creates the instance on the first call that has a non-null context and returns it
     * afterwards. Later calls ignore all three arguments, so the appName and appId from that first
     * call stay in effect. While no instance exists, a null context returns null.
     */
    public static CsjAdService getInstance(Context context, String appName, String appId){
        if(instance == null && context != null){
            // The application context is stored rather than the given one, so the long-lived
            // instance does not hold an Activity.
            instance = new CsjAdService(context.getApplicationContext(), appName, appId);
        }
        return instance;
    }

    /**
     * Loads a full-screen video ad through AdManager.loadFullScreenVideoAd. It returns null at
     * once for a null slot or an empty slotId. Otherwise it returns an AdRequest2 whose ad, loaded
     * and cached fields the listener fills in later, and the caller learns the outcome through
     * callback.onError, onAdCached or onAdLoaded.
     */
    @Override
    public AdRequest2 showRewardVideoAd(final Activity activity, final AdSlot2 slot, final AdCallback2 callback){
        if(slot == null || TextUtils.isEmpty(slot.slotId)){
            return  null;
        }
        final AdRequest2 adRequest = new AdRequest2(slot.slotId);
        // Copies slot.slotName into the request and, in the same expression, records whether it is
        // non-empty. That flag gates every Umeng event below, so an unnamed slot still reports
        // through AdReporter but sends no Umeng events.
        final boolean hasSlotName = !TextUtils.isEmpty(adRequest.slotName = slot.slotName);
        // Start of the load; elapsed seconds from here go to AdReporter on error and into the
        // "time" value on load.
        final long startTime = System.currentTimeMillis();

        //请求新插屏广告
        AdManager.getInstance(context, appName, appId).loadFullScreenVideoAd(activity, slot, new TTAdNative.FullScreenVideoAdListener() {

            @Override
            public void onError(int errorCode, String errorMessage) {
                AppLogger.debugTagged(logTag, "loadNewInsertScreenAd2 onError:" + errorMessage);
                if(callback != null){
                    callback.onError(errorCode, errorMessage);
                }

                // The Umeng event name is the slot name plus "_requestError"; for example, slot
                // "home" gives "home_requestError" with errorCode and errorMessage as its two
                // parameters.
                if(hasSlotName){
                    HashMap<String, Object> params = new HashMap<>(2);
                    params.put("errorCode", errorCode);
                    params.put("errorMessage", errorMessage);
                    MobclickAgent.onEvent(context, slot.slotName + "_requestError", params);
                }

                AdReporter.reportError(context, appId, slot, errorCode, errorMessage
                        , TimeUtils.elapsedSeconds(startTime, System.currentTimeMillis()));

                // The toast appears only when DebugConfig.isDebug() is true; release behaviour is
                // unaffected.
                if(DebugConfig.isDebug()){
                    Toast.makeText(context, "CSJ 加载插屏广告错误，errorCode:" + errorCode + ", errorMessage:" + errorMessage
                            , Toast.LENGTH_LONG).show();
                }

            }

            // The cached callback without an argument does nothing; the overload that receives the
            // ad does the work.
            @Override
            public void onFullScreenVideoCached() {

            }

            @Override
            public void onFullScreenVideoCached(TTFullScreenVideoAd ttFullScreenVideoAd) {
                AppLogger.debugTagged(logTag, "loadNewInsertScreenAd2 onFullScreenVideoCached 有参数");
                // cached is set before callback.onAdCached runs, so the callback already sees the
                // request as cached.
                if(adRequest != null){
                    adRequest.cached = true;
                }
                if(callback != null){
                    callback.onAdCached(adRequest);
                }
                if(hasSlotName){
                    MobclickAgent.onEvent(context, slot.slotName + "_adCached");
                }

                // Reported to AdReporter even when the slot has no name, unlike the Umeng event
                // above.
                AdReporter.report(context, slot.slotName, AdReporter.EVENT_CACHED, null);
                if (DebugConfig.isDebug()) {
                    Toast.makeText(context, "CSJ 缓存新插屏成功", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFullScreenVideoAdLoad(TTFullScreenVideoAd ttFullScreenVideoAd) {
                AppLogger.debugTagged(logTag, "loadNewInsertScreenAd2 onFullScreenVideoAdLoad");
                // The ad and loaded flag are stored before callback.onAdLoaded, so the callback
                // can read adRequest.ad directly.
                if(adRequest != null){
                    adRequest.ad = ttFullScreenVideoAd;
                    adRequest.loaded = true;
                }
                if(callback != null){
                    callback.onAdLoaded(adRequest);
                }
                if(hasSlotName){
                    MobclickAgent.onEvent(context, slot.slotName + "_adLoad");
                }

                // The load time is sent as text with an "s" suffix; for example, elapsedSeconds
                // giving 3 is sent as "3s".
                HashMap<String, Object> values = new HashMap<>();
                values.put("time", TimeUtils.elapsedSeconds(startTime
                        , System.currentTimeMillis()) + "s");

                AdReporter.report(context, slot.slotName, AdReporter.EVENT_LOADED, values);

                if (DebugConfig.isDebug()) {
                    Toast.makeText(context, "CSJ 加载新插屏成功", Toast.LENGTH_SHORT).show();
                }
            }
        });

        // Returned before the SDK answers, so ad and the flags stay unset until one of the
        // listener methods above runs.
        return adRequest;
    }

    /**
     * Loads a reward video through AdManager.loadRewardVideo and returns a RewardAdWrapper that
     * the listener fills later. request must be non-null, since its source and slotId are read
     * before loading. Events reach listener only while the Activity is alive and listener is
     * non-null.
     */
    @Override
    @Deprecated
    public AdWrapper loadSplashAd(Activity activity, RewardAdRequest request, RewardAdListener listener) {
        final long startTime = System.currentTimeMillis();

        final RewardAdWrapper wrapper = new RewardAdWrapper(null, request.source
                , request.slotId);
        // Held weakly so the pending SDK callback does not keep a finished Activity alive; every
        // forwarding step checks get() first.
        final WeakReference<Activity> activityRef = new WeakReference<>(activity);

        AdManager.getInstance(context, appName, appId).loadRewardVideo(activity, request.slotId, new TTAdNative.RewardVideoAdListener() {
            @Override
            public void onError(int code, String message) {
                if(activityRef != null && activityRef.get() != null && listener != null){
                    // A null SDK message is replaced by a fixed text for the listener, while
                    // AdReporter below still receives the original message.
                    if(message != null){
                        listener.onError(code, message);
                    }else {
                        listener.onError(code, "穿山甲没有返回message");
                    }
                }
                // The error is reported whether or not the listener was told.
                AdReporter.reportError(activity, appId, request, code, message
                        , TimeUtils.elapsedSeconds(startTime, System.currentTimeMillis()));
            }

            //视频广告加载后，视频资源缓存到本地的回调。
            @Override
            public void onRewardVideoCached() {
                AppLogger.debugTagged(logTag, "onRewardVideoCached");
            }

            //视频广告加载后，视频资源缓存到本地的回调。
            @Override
            public void onRewardVideoCached(TTRewardVideoAd ttRewardVideoAd) {
                // The wrapper is marked cached whether or not the Activity is still alive; only
                // the listener notification depends on it.
                AppLogger.debugTagged(logTag, "onRewardVideoCached 有参数");
                if(activityRef != null && activityRef.get() != null && listener != null){
                    listener.onRewardVideoCached();
                }
                wrapper.setCached(true);
                AdReporter.report(activity, request.slotName, AdReporter.EVENT_CACHED, null);
            }

            @Override
            public void onRewardVideoAdLoad(TTRewardVideoAd ttRewardVideoAd) {

                // The interaction listener and onRewardVideoAdLoad are set up only while the
                // Activity exists. If it is gone, the wrapper still gets the ad below, but no
                // playback events are forwarded.
                if(activityRef != null && activityRef.get() != null){
                    ttRewardVideoAd.setRewardAdInteractionListener(new TTRewardVideoAd.RewardAdInteractionListener() {

                        @Override
                        public void onAdShow() {
                            if(activityRef != null && activityRef.get() != null && listener != null){
                                listener.onAdShow();
                            }
                        }

                        @Override
                        public void onAdVideoBarClick() {
                            if(activityRef != null && activityRef.get() != null && listener != null){
                                listener.onAdVideoBarClick();
                                // The bar click is also recorded in AdClickHelper, through the
                                // application context of the still-alive Activity.
                                AdClickHelper.getInstance(activityRef.get().getApplicationContext()).setClicked(true);
                            }
                        }

                        @Override
                        public void onAdClose() {
                            if(activityRef != null && activityRef.get() != null && listener != null){
                                listener.onAdClose();
                            }
                            // Each close is counted in CleanStats, even when the Activity or
                            // listener is gone.
                            CleanStats.record(1);
                        }

                        @Override
                        public void onVideoComplete() {
                            if(activityRef != null && activityRef.get() != null && listener != null){
                                listener.onVideoComplete();
                            }
                        }

                        @Override
                        public void onVideoError() {
                            // The SDK's onVideoError is forwarded as listener.onVideoPlayError.
                            if(activityRef != null && activityRef.get() != null && listener != null){
                                listener.onVideoPlayError();
                            }
                        }

                        @Override
                        public void onRewardVerify(boolean b, int i, String s, int i1, String s1) {

                        }

                        @Override
                        public void onSkippedVideo() {
                            if(activityRef != null && activityRef.get() != null && listener != null){
                                listener.onSkippedVideo();
                            }
                        }

                    });
                    if(listener != null){
                        listener.onRewardVideoAdLoad();
                    }
                }
                // The wrapper is filled and EVENT_LOADED reported on every load, independent of
                // the Activity check above.
                wrapper.setAd(ttRewardVideoAd);
                wrapper.setLoaded(true);
                AdReporter.report(activity, request.slotName, AdReporter.EVENT_LOADED, null);
            }
        });
        return wrapper;
    }

    /**
     * Loads a full-screen video ad for use as an interstitial. The ad is taken from the cached
     * callback, so the listener hears onAdLoaded only once the video is cached. slot must be
     * non-null, because slotId is read before the load starts.
     */
    @Override
    public AdInfo loadInterstitialAd(Activity activity, AdSlot2 slot, AdListener listener){
        final WeakReference<Activity> activityRef = new WeakReference<>(activity);

        final AdRequest2 adRequest = new AdRequest2(slot.slotId);
        final long startTime = System.currentTimeMillis();

        AdManager.getInstance(context, appName, appId).loadFullScreenVideoAd(activity, slot, new TTAdNative.FullScreenVideoAdListener() {

            @Override
            public void onError(int errorCode, String msg) {
                if(activityRef != null && activityRef.get() != null && listener != null){
                    listener.onError(errorCode, msg);
                }

                if(slot != null){
                    // Errors are reported through AppContext.getContext() and only when slot is
                    // non-null.
                    AdReporter.reportError(AppContext.getContext(), appId, slot, errorCode, msg
                            , TimeUtils.elapsedSeconds(startTime, System.currentTimeMillis()));
                }
            }

            // A load without caching is ignored; nothing is stored until onFullScreenVideoCached
            // delivers the ad.
            @Override
            public void onFullScreenVideoAdLoad(TTFullScreenVideoAd ttFullScreenVideoAd) {

            }

            @Override
            public void onFullScreenVideoCached(TTFullScreenVideoAd ttFullScreenVideoAd) {
                // ad and cached are set before the listener is told, so onAdLoaded can already use
                // the returned request.
                adRequest.ad = ttFullScreenVideoAd;
                adRequest.cached = true;

                //穿山甲广告加载成功
                if(activityRef != null && activityRef.get() != null && listener != null){
                    listener.onAdLoaded();
                }

                if(adRequest != null && adRequest.ad != null) {
                    // This block runs whether or not the Activity is alive; setActivity receives
                    // the captured activity parameter, not activityRef.
                    adRequest.setActivity(activity);
                    //默认隐藏下载提示
                    ((TTFullScreenVideoAd) adRequest.ad).setShowDownLoadBar(false);
                    // adType comes from the SDK's getFullVideoAdType for the cached ad.
                    adRequest.adType = ((TTFullScreenVideoAd) adRequest.ad).getFullVideoAdType();

                    ((TTFullScreenVideoAd) adRequest.ad).setFullScreenVideoAdInteractionListener(new TTFullScreenVideoAd.FullScreenVideoAdInteractionListener() {

                        @Override
                        public void onAdClose() {
                            if(activityRef != null && activityRef.get() != null && listener != null){
                                listener.onAdClose();
                            }
                        }

                        @Override
                        public void onAdShow() {
                            if(activityRef != null && activityRef.get() != null && listener != null){
                                listener.onAdShow();
                            }
                        }

                        /**
                         * 广告的下载bar点击回调
                         */
                        @Override
                        public void onAdVideoBarClick() {
                            if(activityRef != null && activityRef.get() != null && listener != null){
                                // A download-bar click reaches the listener as onAdClick and is
                                // also recorded in AdClickHelper.
                                listener.onAdClick();
                                AdClickHelper.getInstance(activityRef.get().getApplicationContext()).setClicked(true);
                            }
                        }


                        @Override
                        public void onSkippedVideo() {
                            if(activityRef != null && activityRef.get() != null && listener != null){
                                listener.onSkippedVideo();
                            }
                        }

                        @Override
                        public void onVideoComplete() {
                            if(activityRef != null && activityRef.get() != null && listener != null){
                                listener.onVideoComplete();
                            }
                        }
                    });
                }
            }

            @Override
            public void onFullScreenVideoCached() {

            }
        });

        // Returned at once as AdInfo; ad and cached stay unset until the video is cached.
        return adRequest;
    }

    /**
     * Converts options into an AdRequest and delegates to loadNativeAd, then wraps each FeedAd in
     * an ExpressFeedAdapter for the NativeAdCallback. Null options return silently, without any
     * callback.
     */
    @Override
    public void loadFeedAd(AdOptions options, NativeAdCallback callback) {
        if(options == null){
            return;
        }
        AdRequest request = new AdRequest(options.source, options.slotId
                , options.needCount, options.width, options.height);
        loadNativeAd(request, new FullScreenAdCallback() {
            @Override
            public void onAdLoaded(List<FeedAd> adList) {
                if(callback != null){
                    List<BaseAdAdapter> adData = new ArrayList<>();
                    // loadNativeAd passes null when the SDK returns no ads; here that becomes an
                    // empty list, so callback.onAdLoaded always receives a non-null list and null
                    // entries are skipped.
                    if(adList != null){
                        for(FeedAd adInfo : adList){
                            if(adInfo != null){
                                // The cast relies on loadNativeAd having built each FeedAd as an
                                // ExpressFeedAd around a TTNativeExpressAd.
                                TTNativeExpressAd ttNativeExpressAd = (TTNativeExpressAd)adInfo.getAd();
                                ExpressFeedAdapter adapter = new ExpressFeedAdapter(ttNativeExpressAd
                                        , adInfo.adWidth, adInfo.adHeight, adInfo.adFlag);
                                adData.add(adapter);
                            }
                        }

                    }
                    callback.onAdLoaded(adData);
                }
            }

            @Override
            public void onError(int code, String message) {
                if(callback != null){
                    callback.onError(code, message);
                }
            }
        });
    }

    /**
     * Loads a splash ad through AdManager.loadSplashAd and hands it back in a SplashAdWrapper
     * without placing it in any view. Nothing is sent to AdReporter on this path.
     */
    @Override
    public void loadBannerAd(Activity activity, SplashAdRequest request, SplashAdCallback callback) {
        AdManager.getInstance(context, appName, appId).loadSplashAd(activity, request, new TTAdNative.SplashAdListener() {
            @Override
            public void onError(int i, String s) {
                if(callback != null){
                    // An empty or null message is replaced by a fixed text, so the callback never
                    // receives an empty message.
                    if(!TextUtils.isEmpty(s)){
                        callback.onError(i, s);
                    }else {
                        callback.onError(i, "穿山甲onError未返回message");
                    }
                }
            }

            @Override
            public void onTimeout() {
                if(callback != null){
                    callback.onTimeout();
                }
            }

            @Override
            public void onSplashAdLoad(TTSplashAd ttSplashAd) {
                // With a null request the loaded ad is dropped and no callback is made.
                if(callback != null && request != null){
                    // The wrapper takes slotId and minutesOfValidity from the request; slotName is
                    // copied onto it after construction.
                    SplashAdWrapper wrapper = new SplashAdWrapper(ttSplashAd, 2
                            , request.slotId, request.minutesOfValidity);
                    wrapper.slotName = request.slotName;
                    callback.onAdLoaded(wrapper);
                }
            }
        });
    }

    /**
     * Loads a reward video like loadSplashAd but reports to a FullScreenAdCallback2 and returns
     * the RewardAdWrapper at once. request must be non-null, since source and slotId are read
     * before loading and onRewardVideoAdLoad reads slotName without a check.
     */
    @Override
    public AdWrapper showSplashAd(Activity activity, RewardAdRequest request, FullScreenAdCallback2 callback) {
        final RewardAdWrapper wrapper = new RewardAdWrapper(null, request.source
                , request.slotId);
        final WeakReference<Activity> activityRef = new WeakReference<>(activity);
        final long startTime = System.currentTimeMillis();

        AdManager.getInstance(context, appName, appId).loadRewardVideo(activity, request.slotId
                , new TTAdNative.RewardVideoAdListener() {
            @Override
            public void onError(int code, String message) {
                // Load errors reach the callback only while the Activity is alive; a null message
                // is replaced by a fixed text.
                if(activityRef != null && activityRef.get() != null && callback != null){
                    if(message != null){
                        callback.onError(code, message);
                    }else {
                        callback.onError(code, "穿山甲没有返回message");
                    }
                }

                if(DebugConfig.isDebug()){
                    Toast.makeText(AppContext.getContext(), "CSJ 加载激励视频失败:code=" + code + "  msg=" + message, Toast.LENGTH_LONG).show();
                }

                // The error is reported with the stored application context and the raw message.
                AdReporter.reportError(context, appId, request, code, message
                        , TimeUtils.elapsedSeconds(startTime, System.currentTimeMillis()));
            }

            //视频广告加载后，视频资源缓存到本地的回调。
            @Override
            @Deprecated
            public void onRewardVideoCached() {
                AppLogger.debugTagged(logTag, "onRewardVideoCached");
            }

            /**
             * 视频广告加载后，视频资源缓存到本地的回调。
             */
            @Override
            public void onRewardVideoCached(TTRewardVideoAd ttRewardVideoAd) {
                AppLogger.debugTagged(logTag, "onRewardVideoCached 有参数");
                // onAdCached depends on the Activity being alive, but the wrapper is marked cached
                // either way.
                if(activityRef != null && activityRef.get() != null && callback != null){
                    callback.onAdCached();
                }
                wrapper.setCached(true);
                if(request != null){
                    AdReporter.report(context, request.slotName, AdReporter.EVENT_CACHED, null);
                }
            }

            @Override
            public void onRewardVideoAdLoad(TTRewardVideoAd ttRewardVideoAd) {
                // The wrapper is filled before callback.onAdLoaded, so the callback can use it.
                // Unlike the other callbacks here, onAdLoaded does not wait on the Activity check.
                wrapper.setAd(ttRewardVideoAd);
                wrapper.setLoaded(true);

                if(DebugConfig.isDebug()){
                    Toast.makeText(AppContext.getContext(), "CSJ 加载激励视频成功", Toast.LENGTH_LONG).show();
                }

                AdReporter.report(context, request.slotName, AdReporter.EVENT_LOADED, null);

                if(callback != null){
                    callback.onAdLoaded();
                }
            }
        });

        return wrapper;
    }

    /**
     * Loads native express ads through AdManager.loadNativeExpressAd and uses the first one as an
     * interstitial. It returns null for a null slot or an empty slotId. Otherwise it returns a
     * TouTiaoInteractionAd whose ad, loaded and rendered fields are set later.
     */
    @Override
    public AdInfo showInterstitialAd(Activity activity, final AdSlot2 slot, AdListener listener) {
        if(slot == null || TextUtils.isEmpty(slot.slotId)){
            return  null;
        }

        final long startTime = System.currentTimeMillis();

        final TouTiaoInteractionAd interactionAd = new TouTiaoInteractionAd(slot.slotId);
        final WeakReference<Activity> activityRef = new WeakReference<Activity>(activity);

        AdManager.getInstance(context, appName, appId).loadNativeExpressAd(activity, slot, new TTAdNative.NativeExpressAdListener() {
            @Override
            public void onError(int errorCode, String errorMsg) {
                if(activityRef != null && activityRef.get() != null && listener != null){
                    listener.onError(errorCode, errorMsg);
                }
                AdReporter.reportError(activity, appId, slot, errorCode, errorMsg
                        , TimeUtils.elapsedSeconds(startTime, System.currentTimeMillis()));
            }

            @Override
            public void onNativeExpressAdLoad(List<TTNativeExpressAd> list) {
                // Everything in this block, including storing and rendering the ad, needs a live
                // Activity and a non-null listener. Without them the returned interactionAd stays
                // unloaded.
                if(activityRef != null && activityRef.get() != null && listener != null){
                    // onAdLoaded fires before the list is checked, so an empty or null list gives
                    // onAdLoaded followed by onError(-3001, "list is empty").
                    listener.onAdLoaded();
                    if(interactionAd != null && list != null && !list.isEmpty()){
                        interactionAd.loaded = true;
                        // Only the first ad is kept; any others in the list are neither rendered
                        // nor tracked.
                        interactionAd.ad = list.get(0);
                        ((TTNativeExpressAd)interactionAd.ad).render();
                        ((TTNativeExpressAd)interactionAd.ad).setExpressInteractionListener(new TTNativeExpressAd.AdInteractionListener() {
                            @Override
                            public void onAdDismiss() {
                                if(activityRef != null && activityRef.get() != null && listener != null){
                                    listener.onAdClose();
                                }
                            }

                            @Override
                            public void onAdClicked(View view, int i) {
                                if(activityRef != null && activityRef.get() != null && listener != null){
                                    listener.onAdClick();
                                }
                            }

                            @Override
                            public void onAdShow(View view, int i) {
                                if(activityRef != null && activityRef.get() != null && listener != null){
                                    listener.onAdShow();
                                }
                            }

                            @Override
                            public void onRenderFail(View view, String s, int i) {
                                if(activityRef != null && activityRef.get() != null && listener != null){
                                    listener.onRenderFail();
                                }
                            }

                            @Override
                            public void onRenderSuccess(View view, float v, float v1) {
                                // rendered is set on every successful render, even after the
                                // Activity is gone.
                                interactionAd.rendered = true;
                                if(activityRef != null && activityRef.get() != null && listener != null){
                                    listener.onRenderSuccess();
                                }
                            }
                        });
                    }else {
                        if(activityRef != null && activityRef.get() != null && listener != null){
                            listener.onError(-3001, "list is empty");
                        }
                    }

                }
                // EVENT_LOADED is reported even when the list is empty or the activity is gone.
                if(slot != null){
                    AdReporter.report(activity, slot.slotName, AdReporter.EVENT_LOADED, null);
                }
            }
        });

        return interactionAd;
    }

    /**
     * Loads native express ads through AdManager.loadDetailAd and wraps each one as a
     * ThirdFeedAdWrapper tagged with request.slotId. When the SDK returns no ads, the callback
     * gets null rather than an empty list.
     */
    @Override
    public void loadRewardAd(DetailAdRequest request, DetailAdCallback callback) {
        final long startTime = System.currentTimeMillis();
        AdManager.getInstance(context, appName, appId).loadDetailAd(request, new TTAdNative.NativeExpressAdListener() {
            @Override
            public void onError(int i, String s) {
                if(callback != null){
                    callback.onError(i, s);
                }
                if(request != null){
                    AdReporter.reportError(AppContext.getContext(), appId, request, i, s
                            , TimeUtils.elapsedSeconds(startTime, System.currentTimeMillis()));
                }
            }

            @Override
            public void onNativeExpressAdLoad(List<TTNativeExpressAd> list) {
                if(callback != null){
                    List<ThirdFeedAdWrapper> data = null;
                    // A list of 3 ads gives 3 wrappers in SDK order; a null or empty list leaves
                    // data null.
                    if(list != null && list.size() > 0){
                        data = new ArrayList<>();
                        for(TTNativeExpressAd nativeExpressAd : list){
                            data.add(new ThirdFeedAdWrapper(nativeExpressAd, request.slotId));
                        }
                    }
                    callback.onAdLoaded(data);
                }
                if(request != null){
                    // EVENT_LOADED is reported with the slot name on every load callback,
                    // including one with no ads.
                    AdReporter.report(AppContext.getContext(), request.slotName, AdReporter.EVENT_LOADED, null);
                }
            }
        });
    }

    /**
     * Loads a splash ad and places its view in container as soon as it arrives; the container is
     * held weakly. Clicks map to onAdClick and shows to onAdPresent, while skip and time-over both
     * map to onAdDismiss. With a null listener the loaded ad is never placed.
     */
    @Override
    public void showBannerAd(Activity activity, final ViewGroup container, final SplashAdRequest request, final BannerAdListener listener) {
        final WeakReference<ViewGroup> containerRef = new WeakReference<>(container);
        final long startTime = System.currentTimeMillis();
        AdManager.getInstance(context, appName, appId).loadSplashAd(activity, request, new TTAdNative.SplashAdListener() {
            @Override
            public void onError(int i, String s) {
                if(listener != null){
                    if(!TextUtils.isEmpty(s)){
                        listener.onError(i, s);
                    }else {
                        listener.onError(i, "穿山甲未返回 message");
                    }
                }
                // Errors go to AdReporter; timeouts are only passed to the listener.
                AdReporter.reportError(activity, appId, request, i, s
                        , TimeUtils.elapsedSeconds(startTime, System.currentTimeMillis()));
            }

            @Override
            public void onTimeout() {
                if(listener != null){
                    listener.onTimeout();
                }
            }

            @Override
            public void onSplashAdLoad(TTSplashAd ttSplashAd) {
                if(listener != null){
                    // onAdLoaded comes before the view and container checks, so a failed placement
                    // gives onAdLoaded followed by onError with -1000 or -1001.
                    listener.onAdLoaded();
                    if(ttSplashAd != null && ttSplashAd.getSplashView() != null){
                        // Code -1000 means the container was null or has been collected since the
                        // call.
                        if(containerRef == null || containerRef.get() == null){
                            if(listener != null){
                                listener.onError(-1000, "穿山甲开屏广告父布局为空");
                            }
                            return;
                        }

                        // All existing children are removed first, so the splash view is the
                        // container's only child.
                        containerRef.get().removeAllViews();
                        containerRef.get().addView(ttSplashAd.getSplashView());
                        // The SDK countdown is turned off, so any countdown is drawn by the
                        // caller. Skip and countdown end both reach the listener as onAdDismiss.
                        ttSplashAd.setNotAllowSdkCountdown();//不允许SDK自带的倒计时样式
                        ttSplashAd.setSplashInteractionListener(new TTSplashAd.AdInteractionListener() {
                            @Override
                            public void onAdClicked(View view, int i) {
                                if(listener != null){
                                    listener.onAdClick();
                                }
                            }

                            @Override
                            public void onAdShow(View view, int i) {
                                if(listener != null){
                                    listener.onAdPresent();
                                }
                            }

                            @Override
                            public void onAdSkip() {
                                if(listener != null){
                                    listener.onAdDismiss();
                                }
                            }

                            @Override
                            public void onAdTimeOver() {
                                if(listener != null){
                                    listener.onAdDismiss();
                                }
                            }
                        });
                    }else {
                        // Code -1001 means the SDK delivered no ad or an ad without a splash view.
                        if(listener != null){
                            listener.onError(-1001, "穿山甲开屏广告加载失败");
                        }
                    }
                }
            }
        });
    }

    /**
     * Forwards to AdManager's destroy. The instance here is kept, and later calls reach AdManager
     * again through getInstance.
     */
    @Override
    public void destroy() {
        AdManager.getInstance(context, appName, appId).destroy();
    }

    /**
     * Loads native express ads through AdManager.loadExpressAd and passes only the first one on,
     * as an ExpressFeedAd in a one-item list. A null request returns at once, and a null or empty
     * SDK list produces no callback at all.
     */
    @Override
    public void loadExpressAd(BannerAdRequest request, final BannerAdCallback callback) {
        if(request == null){
            return;
        }
        AdManager.getInstance(context, appName, appId).loadExpressAd(request, new TTAdNative.NativeExpressAdListener() {
            @Override
            public void onError(int code, String message) {
                if(callback != null){
                    callback.onError(code, message);
                }
            }

            @Override
            public void onNativeExpressAdLoad(List<TTNativeExpressAd> list) {
                if(callback != null && list != null && list.size() > 0){
                    TTNativeExpressAd nativeExpressAd = list.get(0);
                    FeedAd adData = new ExpressFeedAd(nativeExpressAd, request.slotId);
                    List<FeedAd> data = new ArrayList<>();
                    data.add(adData);
                    callback.onAdLoaded(data);
                }
            }
        });
    }

    /**
     * Loads a feed list through AdManager.loadFeedList and wraps every ad as an ExpressFeedAd
     * tagged with request.slotId. The callback receives null when there are no ads. loadFeedAd
     * builds on this method.
     */
    @Override
    public void loadNativeAd(AdRequest request, final FullScreenAdCallback callback) {
        final long startTime = System.currentTimeMillis();
        // request must be non-null; its slotId is read before loading starts.
        AdManager.getInstance(context, appName, appId).loadFeedList(request.slotId, request, new TTAdNative.NativeExpressAdListener() {
            @Override
            public void onError(int code, String message) {
                if(callback != null){
                    callback.onError(code, message);
                }

                if(DebugConfig.isDebug()){
                    Toast.makeText(context, "CSJ 加载信息流广告错误，errorCode:" + code + ", errorMessage:" + message, Toast.LENGTH_LONG).show();
                }

                AdReporter.reportError(AppContext.getContext(), appId, request, code, message
                        , TimeUtils.elapsedSeconds(startTime, System.currentTimeMillis()));
            }

            @Override
            public void onNativeExpressAdLoad(List<TTNativeExpressAd> list) {
                if(callback != null){
                    List<FeedAd> data = null;
                    if(list != null && list.size() > 0){
                        data = new ArrayList<>();
                        for(TTNativeExpressAd nativeExpressAd : list){
                            data.add(new ExpressFeedAd(nativeExpressAd, request.slotId));
                        }
                    }
                    callback.onAdLoaded(data);
                }

                // The load time uses the same "Ns" text as showRewardVideoAd; for example, 2
                // elapsed seconds are sent as "2s".
                HashMap<String, Object> values = new HashMap<>();
                values.put("time", TimeUtils.elapsedSeconds(startTime, System.currentTimeMillis()) + "s");

                // EVENT_LOADED is reported even when the list was empty.
                AdReporter.report(context, request.slotName, AdReporter.EVENT_LOADED, values);

                if(DebugConfig.isDebug()){
                    Toast.makeText(context, "CSJ 加载信息流成功", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

}

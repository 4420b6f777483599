/*
 * Routes ad requests to one of four provider services picked by a numeric source code (1, 2, 5 or
 * 6) and keeps per-slot caches of list and detail ads. One instance, built from the application
 * context, holds the app ids; setAppIds or initAllAppIds should run first so getAdLoader can hand
 * each service its id, otherwise a missing id is reported and, for source 2 only, replaced by a
 * default. Public load and show methods check the request's slotId, pick the provider and forward
 * the caller's callback. getListAds and getDetailAds poll the static caches, whose refills go back
 * through loadListAds and loadDetailAds.
 */
package com.syridor.live.support;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.Toast;

import com.google.gson.Gson;
import com.umeng.analytics.MobclickAgent;
import com.syridor.inside.api.common.CloudSwitchConfig;
import com.syridor.inside.api.common.RuntimeFlags;

import java.util.HashMap;
import java.util.List;

/**
 * 广告管理类
 */
public class AdManager2 {
    public String groMoreAppId;
    private static final String switchConfigKeyPrefix = "outside_switch_config_";
    /**
     * Static and keyed by slotId; prepareListCache adds one entry per slot and nothing in this
     * class removes entries, so a slot keeps its cache for the life of the process.
     */
    private static HashMap<String, ListAdCache> nativeCacheMap = new HashMap<>();
    /**
     * Same scheme as nativeCacheMap, but for detail ads; entries are added by prepareDetailCache,
     * and getDetailAds also reaches prepareDetailCache when a slot has no cache yet.
     */
    private static HashMap<String, DetailAdCache> feedCacheMap = new HashMap<>();
    private String csjAppId, gdtAppId, kuaishouAppId, appName;
    private Context context;
    private String tag = "XSAdManager";
    private static AdManager2 instance;
    private CloudSwitchConfig switchConfig;
    protected boolean checkAdValidTimer = false;//是否检测广告是否过期

    /**
     * Passed to callbacks whenever getAdLoader returns null, which happens for any source other
     * than 1, 2, 5 or 6.
     */
    private final int unsupportedSourceCode = -8892;
    private final String unsupportedSourceMessage = "不支持的广告源";

    private AdManager2(Context context) {
        // Only the application context is kept, so the singleton never holds an Activity. A null
        // context is passed on unchanged to AppContext.init.
        if (context != null) context = context.getApplicationContext();
        this.context = context;
        AppContext.init(context);
    }

    /**
     * The first call with a non-null context creates the instance, and later contexts are ignored;
     * a call with a null context before that returns null.
     */
    public static AdManager2 getInstance(Context context) {
        if (instance == null && context != null) {
            instance = new AdManager2(context.getApplicationContext());
        }
        return instance;
    }

    /**
     * @param source 1 广点通 2穿山甲 5 快手 6 gromore
     */
    private String getSourceId(int source) {
        switch (source) {
            case 1:
                return gdtAppId;
            case 2:
                // For source 2 an empty id is replaced by AdErrorCodes.defaultAppId and stored in
                // csjAppId, so the fallback happens once and later calls, getSwitchConfig
                // included, see the default id.
                if (TextUtils.isEmpty(csjAppId)) {
                    this.csjAppId = AdErrorCodes.defaultAppId(context);
                }
                return csjAppId;
            case 5:
                return kuaishouAppId;
            case 6:
                return groMoreAppId;
            default:
                return null;
        }
    }

    /**
     * 根据广告平台，选择对应的广告访问类。
     *
     * @param adType: 1 gdt(广点通),
     *                2 csj(穿山甲),
     *                5 kuaishou(快手),
     *                6 gromore
     */
    private AdProvider getAdLoader(Context context, int adType) {
        AdProvider ad = null;
        String type = null;
        // Returns null for an unknown adType. type is set only when the id for source 1 or 2 was
        // empty before this call, and it then drives the report at the end of the method.
        switch (adType) {
            case 1:
                if (TextUtils.isEmpty(gdtAppId)) {
                    type = "_gdt";
                    // getSourceId(1) simply returns gdtAppId, so an empty gdt id stays empty here;
                    // only source 2 gets a default id.
                    gdtAppId = getSourceId(adType);
                }
                ad = GdtAdService.getInstance(context, appName, gdtAppId);
                break;
            case 2:
                if (TextUtils.isEmpty(csjAppId)) {
                    type = "_csj";
                    csjAppId = getSourceId(adType);
                }
                ad = CsjAdService.getInstance(context, appName, csjAppId);
                // Runs only when the csj id was just filled in through getSourceId; destroy is
                // called on the instance returned for that id before it is handed back.
                if (type != null) ad.destroy();
                break;
            case 5:
                ad = KuaishouAdService.getInstance(context, appName, kuaishouAppId);
                break;
            case 6:
                ad = GroMoreAdService.getInstance(context, appName, groMoreAppId);
                break;
        }
        // The type string ("_gdt" or "_csj") is sent as the event label; the data map built here
        // is not passed to the report.
        if (type != null) {
            HashMap<String, String> data = new HashMap<>();
            data.put("source", type);
            AdReporter.report(context, "appid_null_when_loadAd", type, null);
        }
        return ad;
    }

    /**
     * 设置各广告源的 AppId
     *
     * @param appName 应用名称
     * @param csjId   穿山甲 的 AppId
     * @param gdtId   广点通 的 AppId
     * @param ksId    快手的 AppId
     */
    public void setAppIds(String appName, String csjId, String gdtId, String ksId) {
        // Empty arguments keep the earlier values, so the method can be called again to change one
        // id without clearing the others.
        if (!TextUtils.isEmpty(appName)) {
            this.appName = appName;
        }
        if (!TextUtils.isEmpty(csjId)) {
            this.csjAppId = csjId;
        }
        if (!TextUtils.isEmpty(gdtId)) {
            this.gdtAppId = gdtId;
        }
        if (!TextUtils.isEmpty(ksId)) {
            this.kuaishouAppId = ksId;
        }
        //初始化
        if (!TextUtils.isEmpty(this.csjAppId)) {
            // Each source that now has a non-empty id gets its service instance for that id, and
            // destroy is called on it straight away; sources with no id are left untouched.
            CsjAdService.getInstance(context, this.appName, this.csjAppId).destroy();
        }
        if (!TextUtils.isEmpty(this.gdtAppId)) {
            GdtAdService.getInstance(context, this.appName, this.gdtAppId).destroy();
        }
        if (!TextUtils.isEmpty(this.kuaishouAppId)) {
            KuaishouAdService.getInstance(context, this.appName, this.kuaishouAppId).destroy();
        }
    }

    /**
     * 新增 GroMore 的 appId
     *
     * @param appName    应用名称
     * @param csjId      穿山甲 的 AppId
     * @param gdtId      广点通 的 AppId
     * @param ksId       快手的 AppId
     * @param groMoreId  groMore 的 AppId
     */
    public void initAllAppIds(String appName, String csjId, String gdtId, String ksId, String groMoreId) {
        setAppIds(appName, csjId, gdtId, ksId);
        if (!TextUtils.isEmpty(groMoreId)) {
            this.groMoreAppId = groMoreId;
            // Uses the appName argument as given, even when setAppIds kept the earlier name
            // because this one was empty.
            GroMoreAdService.getInstance(context, appName, groMoreId).destroy();
        }
    }

    /**
     * @brief 设置detail模版广告详情页错误时，重新加载一次的场景
     **/
    private void preloadDetailAds(DetailAdRequest options, DetailAdCache cache, int needCount) {
        // This writes the refill count into the request object passed in, so the same object's
        // needCount, which getDetailAds passes to poll, changes as well.
        options.needCount = needCount;
        // A one-element array lets the anonymous callback keep a mutable count. The first onError
        // starts exactly one more loadDetailAds whose own errors are ignored; any later onError on
        // this callback only raises the count.
        final int[] errorCount = {0};
        loadDetailAds(options, new DetailAdCallback() {
            @Override
            public void onAdLoaded(List ads) {
                if (ads != null && ads.size() > 0) {
                    cache.addAll2(ads);
                    AppLogger.objectTagged("AdPool", "模板详情页：请求成功条数：" + ads.size());
                } else AppLogger.objectTagged("AdPool", "模板详情页：请求成功条数为空");
            }

            @Override
            public void onError(int code, String message) {
                AppLogger.debugTagged("AdPool", "模板详情页 onError code" + code + " 错误信息" + message);
                if (errorCount[0] < 1)
                    loadDetailAds(options, new DetailAdCallback() {
                        @Override
                        public void onAdLoaded(List ads) {
                            if (ads != null && ads.size() > 0) {
                                cache.addAll2(ads);
                            }
                        }

                        @Override
                        public void onError(int code, String message) {

                        }
                    });
                errorCount[0]++;
            }
        });
    }

    /**
     * @brief 模版列表广告加载，成功后放入缓存，失败时上报
     **/
    private void preloadListAds(final AdOptions options, final ListAdCache cache, int needCount) {
        // As in preloadDetailAds, needCount is written into the caller's options; here an error is
        // logged and sent as an analytics event but no retry is made.
        options.needCount = needCount;
        loadListAds(options, new NativeAdCallback() {
            @Override
            public void onError(int code, String message) {
                AppLogger.debugTagged("AdPool", "模板列表：" + options.source + "|onError code" + code + " |错误信息" + message);
                // The event is skipped when the manager was built without a context.
                if (AdManager2.this.context != null) {
                    HashMap<String, String> data = new HashMap<>(2);
                    data.put("code", String.valueOf(code));
                    data.put("message", message);
                    MobclickAgent.onEvent(AdManager2.this.context, "homePage_ad_request_error", data);
                }
            }

            @Override
            public void onAdLoaded(List<BaseAdAdapter> ads) {
                if (ads != null && ads.size() > 0) {
                    cache.addAll2(ads);
                    AppLogger.objectTagged("AdPool", "模板列表：load成功条数" + ads.size());
                } else AppLogger.objectTagged("AdPool", "模板列表：load成功条数为空");
            }
        });
    }

    /**
     * @brief 预先缓存详情页广告
     *
     * @param adId      详情页广告请求参数
     * @param needCount 需要的模板视频广告信息个数
     */
    public void prepareDetailCache(DetailAdRequest adId, int needCount) {
        if (adId == null || TextUtils.isEmpty(adId.slotId)) return;
        // The cache is created once per slotId with this request and count; later calls for the
        // same slot reuse it and the new needCount is ignored.
        DetailAdCache cache = feedCacheMap.get(adId.slotId);
        if (cache == null) {
            cache = new DetailAdCache(context, adId, needCount);
            feedCacheMap.put(adId.slotId, cache);
        }
        // Runs on new and existing caches alike, so each call to prepareDetailCache asks the cache
        // to check itself.
        cache.checkValid();
    }

    /**
     * @param options options.slotId 表示广告位id
     * @brief 模版广告
     **/
    public void loadListAds(AdOptions options, NativeAdCallback callback) {
        if (options == null || TextUtils.isEmpty(options.slotId)) {
            if (callback != null) callback.onError(-2002, "Options 参数错误");
            return;
        }

        // options.source picks the provider; for example source 5 goes to KuaishouAdService with
        // the stored kuaishou id, even if that id was never set.
        AdProvider ad = getAdLoader(context, options.source);
        if (ad != null) ad.loadFeedAd(options, callback);
        else callback.onError(unsupportedSourceCode, unsupportedSourceMessage);
    }

    /**
     * @brief 开屏广告
     **/
    public void showSplashAd(final Activity activity, SplashAdRequest options, final SplashAdCallback callback) {
        if (options == null || TextUtils.isEmpty(options.slotId)) {
            // A missing or slot-less request is swapped for the default splash request; if that
            // also has no slotId, the caller gets AdErrorCodes.ERROR_CODE and nothing is loaded.
            options = AdErrorCodes.defaultSplashOption(context);
            if (DebugConfig.isDebug()) Toast.makeText(AppContext.getContext(),
                    "加载开屏广告，参数为空，使用默认广告id", Toast.LENGTH_LONG).show();
            AppLogger.debug("加载开屏广告，参数为空，使用默认广告id");
            if (options == null || TextUtils.isEmpty(options.slotId)) {
                callback.onError(AdErrorCodes.ERROR_CODE, AdErrorCodes.ERROR_MESSAGE);
                return;
            }
        }
        final SplashAdRequest requestOptions = options;
        HashMap<String, String> data = new HashMap<>();
        data.put("source", "" + (options.source));
        // The slotId entry combines source and slot, e.g. source 2 and slot "abc" give "2, abc".
        data.put("slotId", options.source + ", " + options.slotId);
        if (activity != null)
            AdReporter.report(activity.getApplicationContext(), options.slotName, AdReporter.EVENT_REQUEST, data);

        // Taken before the provider call so each callback below can report seconds elapsed since
        // the request began.
        long beginTime = System.currentTimeMillis();
        AdProvider ad = getAdLoader(context, requestOptions.source);
        // The wrapper callback is handed to the provider's loadBannerAd; each of its methods first
        // forwards to the caller's callback when that is non-null, then reports.
        if (ad != null) ad.loadBannerAd(activity, options, new SplashAdCallback() {
            @Override
            public void onError(int code, String message) {
                if (callback != null) callback.onError(code, message);

                // getSourceId is called again here, so for source 2 the error report carries the
                // same id the provider was built with.
                AdReporter.reportError(AdManager2.this.context, getSourceId(requestOptions.source), requestOptions, code, message,
                        TimeUtils.elapsedSeconds(beginTime, System.currentTimeMillis()));

                if (DebugConfig.isDebug())
                    Toast.makeText(context, "加载开屏错误，id=" + requestOptions.slotId + ", errorCode:" + code + ", errorMessage:" + message, Toast.LENGTH_LONG).show();
            }

            @Override
            public void onTimeout() {
                if (callback != null) callback.onTimeout();
                HashMap<String, String> extra = new HashMap<>();
                extra.put("time", TimeUtils.elapsedSeconds(beginTime, System.currentTimeMillis()) + "s");
                AdReporter.report(AdManager2.this.context, requestOptions.slotName, AdReporter.EVENT_TIMEOUT, extra);
                if (DebugConfig.isDebug())
                    Toast.makeText(context, "CSJ 加载开屏超时, id=" + requestOptions.slotId, Toast.LENGTH_LONG).show();
            }

            @Override
            public void onAdLoaded(SplashAdWrapper ad) {
                if (callback != null) callback.onAdLoaded(ad);
                HashMap<String, String> extra = new HashMap<>();
                extra.put("time", TimeUtils.elapsedSeconds(beginTime, System.currentTimeMillis()) + "s");
                AdReporter.report(AdManager2.this.context, requestOptions.slotName, AdReporter.EVENT_SUCCESS, extra);

                if (DebugConfig.isDebug()) {
                    Toast.makeText(context, "CSJ 加载开屏成功,id=" + requestOptions.slotId, Toast.LENGTH_SHORT)
                            .show();
                    AppLogger.debugTagged(tag, "CSJ 加载开屏成功,id=" + requestOptions.slotId);
                }
            }
        });
        else callback.onError(unsupportedSourceCode, unsupportedSourceMessage);
    }

    /**
     * @brief 开屏底部 banner 广告
     **/
    public void showBannerAd(Activity activity, ViewGroup container, SplashAdRequest options, BannerAdListener bannerAdListener) {
        if (options == null || TextUtils.isEmpty(options.slotId) || container == null) {
            if (bannerAdListener != null)
                bannerAdListener.onError(AdErrorCodes.ERROR_CODE, AdErrorCodes.ERROR_MESSAGE);
            return;
        }
        // Unlike showSplashAd, the request is reported with the Activity itself as context and no
        // extra data.
        AdReporter.report(activity, options.slotName, AdReporter.EVENT_REQUEST, null);
        AdProvider ad = getAdLoader(context, options.source);
        if (ad != null) ad.showBannerAd(activity, container, options, bannerAdListener);
        else
            bannerAdListener.onError(unsupportedSourceCode, unsupportedSourceMessage);
    }

    /**
     * @param options  - options.slotId: 广告Id
     * @param callback : error 回调
     * @brief 加载原生广告
     **/
    public void loadNativeAd(AdRequest options, FullScreenAdCallback callback) {
        if (options == null || TextUtils.isEmpty(options.slotId)) {
            if (callback != null) {
                callback.onError(AdErrorCodes.ERROR_CODE, AdErrorCodes.ERROR_MESSAGE);
            }
            return;
        }
        if (options != null) {
            AdProvider ad = getAdLoader(context, options.source);
            if (ad != null) ad.loadNativeAd(options, callback);
            else callback.onError(unsupportedSourceCode, unsupportedSourceMessage);
        }
    }

    /**
     * @param activity 所需Activity上下文
     * @param options  options.slotId 表示广告位id
     * @brief 创建原生插屏广告
     **/
    public AdInfo createNativeAd(Activity activity, AdSlot2 options, AdListener adListener) {
        if (options == null || TextUtils.isEmpty(options.slotId)) {
            if (adListener != null) {
                adListener.onError(-1, "Options 参数错误");
            }
            return null;
        }
        AdProvider ad = getAdLoader(context, options.source);
        // Delegates to the provider's showInterstitialAd and returns its AdInfo; null is returned
        // after any error callback.
        if (ad != null) return ad.showInterstitialAd(activity, options, adListener);
        adListener.onError(unsupportedSourceCode, unsupportedSourceMessage);
        return null;
    }

    /**
     * @param activity 所需Activity上下文
     * @param options  options.slotId 表示广告位id
     * @brief 展示插屏广告
     **/
    public AdInfo showNativeAd(Activity activity, AdSlot2 options, AdListener adListener) {
        if (options == null || TextUtils.isEmpty(options.slotId)) {
            if (adListener != null) {
                adListener.onError(AdErrorCodes.ERROR_CODE, AdErrorCodes.ERROR_MESSAGE);
            }
            return null;
        }
        AdProvider ad = getAdLoader(context, options.source);
        // Delegates to the provider's loadInterstitialAd, so showNativeAd and createNativeAd reach
        // different provider methods with the same arguments.
        if (ad != null) return ad.loadInterstitialAd(activity, options, adListener);
        adListener.onError(unsupportedSourceCode, unsupportedSourceMessage);
        return null;
    }

    /**
     * @param activity 所需Activity上下文
     * @brief 展示插屏广告，并显示广告。
     **/
    public AdInfo showInterstitialAd(Activity activity, AdSlot2 options, AdCallback2 callback) {
        if (options == null || TextUtils.isEmpty(options.slotId)) {
            if (callback != null) {
                callback.onError(AdErrorCodes.ERROR_CODE, AdErrorCodes.ERROR_MESSAGE);
            }
            return null;
        }
        AdProvider ad = getAdLoader(context, options.source);
        // Delegates to the provider's showRewardVideoAd with the caller's AdCallback2.
        if (ad != null) return ad.showRewardVideoAd(activity, options, callback);
        callback.onError(unsupportedSourceCode, unsupportedSourceMessage);
        return null;
    }

    public void loadBannerAd(BannerAdRequest options, BannerAdCallback callback) {
        if (options == null || TextUtils.isEmpty(options.slotId)) {
            if (callback != null) callback.onError(-1, "options 参数错误");
            return;
        }
        AdProvider ad = getAdLoader(context, options.source);
        if (ad != null) {
            // Delegates to the provider's loadExpressAd.
            ad.loadExpressAd(options, callback);
        } else callback.onError(unsupportedSourceCode, unsupportedSourceMessage);
    }

    /**
     * @param activity ：Activity 上下文
     * @brief 展示激励视频广告，参数为空时使用默认广告id
     **/
    public AdWrapper showRewardVideoAd(Activity activity, RewardAdRequest options, FullScreenAdCallback2 callback) {
        if (options == null || TextUtils.isEmpty(options.slotId)) {
            // The fallback request comes from the Activity, not from the stored application
            // context; its slotName is reported with a null event before loading.
            options = AdErrorCodes.defaultRewardOption(activity);
            if (options == null || TextUtils.isEmpty(options.slotId)) {
                callback.onError(AdErrorCodes.ERROR_CODE, AdErrorCodes.ERROR_MESSAGE);
                return null;
            } else AdReporter.report(AppContext.getContext(), options.slotName, null, null);

            if (DebugConfig.isDebug())
                Toast.makeText(AppContext.getContext(),
                        "加载激励视频，参数为空，使用默认广告id", Toast.LENGTH_LONG).show();
            AppLogger.debug("加载激励视频，参数为空，使用默认广告id");
        }
        AdProvider ad = getAdLoader(context, options.source);
        // Delegates to the provider's showSplashAd and returns its AdWrapper.
        if (ad != null) return ad.showSplashAd(activity, options, callback);
        callback.onError(unsupportedSourceCode, unsupportedSourceMessage);
        return null;
    }

    /**
     * @param activity ：Activity 上下文
     * @brief 加载激励视频广告，参数为空时使用默认广告id
     **/
    public AdWrapper loadRewardVideoAd(Activity activity, RewardAdRequest options, RewardAdListener callback) {
        if (options == null || TextUtils.isEmpty(options.slotId)) {
            options = AdErrorCodes.defaultRewardOption(activity);
            if (options == null || TextUtils.isEmpty(options.slotId)) {
                callback.onError(AdErrorCodes.ERROR_CODE, AdErrorCodes.ERROR_MESSAGE);
                return null;
            }
            AdReporter.report(AppContext.getContext(), options.slotName, null, null);

            if (DebugConfig.isDebug())
                Toast.makeText(AppContext.getContext(),
                        "加载激励视频，参数为空，使用默认广告id", Toast.LENGTH_LONG).show();
            AppLogger.debug("加载激励视频，参数为空，使用默认广告id");
        }
        AdProvider ad = getAdLoader(context, options.source);
        // Same fallback as showRewardVideoAd, but delegates to the provider's loadSplashAd with a
        // RewardAdListener.
        if (ad != null) return ad.loadSplashAd(activity, options, callback);
        callback.onError(unsupportedSourceCode, unsupportedSourceMessage);
        return null;
    }

    /**
     * @param options  详情页广告请求参数
     * @param callback 结果回调
     * @brief 加载详情页视频广告
     **/
    public void loadDetailAds(DetailAdRequest options, DetailAdCallback callback) {
        if (options == null || TextUtils.isEmpty(options.slotId)) {
            if (callback != null) callback.onError(2501, "Options 参数错误");
            return;
        }
        AdProvider ad = getAdLoader(context, options.source);
        // Detail ads are loaded through the provider's loadRewardAd; preloadDetailAds also refills
        // through this method.
        if (ad != null) ad.loadRewardAd(options, callback);
        else callback.onError(unsupportedSourceCode, unsupportedSourceMessage);
    }

    /**
     * @param adId      广告标识
     * @param needCount 需要的模板视频广告信息个数
     * @brief 从缓存取详情页广告，缓存不存在时先创建缓存
     **/
    public List<DetailAd> getDetailAds(DetailAdRequest adId, int needCount) {
        if (adId == null || TextUtils.isEmpty(adId.slotId)) return null;
        DetailAdCache cache = feedCacheMap.get(adId.slotId);
        // The first call for a slot only creates the cache and returns null, so callers receive
        // ads from a later call at the earliest.
        if (cache == null) {
            prepareDetailCache(adId, needCount);
            return null;
        } else return cache.poll(adId.needCount, length -> preloadDetailAds(adId, cache, length));
    }

    public void prepareListCache(AdOptions options, int needCount) {
        if (options == null || TextUtils.isEmpty(options.slotId)) return;
        ListAdCache cache = nativeCacheMap.get(options.slotId);
        if (cache == null) {
            cache = new ListAdCache(context, options, needCount);
            nativeCacheMap.put(options.slotId, cache);
        }
        cache.checkValid();
    }

    public List<BaseAdAdapter> getListAds(AdOptions options, int needCount) {
        if (options == null || TextUtils.isEmpty(options.slotId)) return null;
        ListAdCache cache = nativeCacheMap.get(options.slotId);
        if (cache == null) {
            prepareListCache(options, needCount);
            return null;
        } else return cache.poll(options.needCount, length -> preloadListAds(options, cache, length));
    }

    public CloudSwitchConfig getSwitchConfig() {
        if (switchConfig == null) {
            // The key is the prefix plus csjAppId; a null csjAppId is concatenated as the text
            // "null". A missing or empty stored string leaves switchConfig null, so the read is
            // tried again on the next call.
            String json = PrefsUtil.getString(switchConfigKeyPrefix + csjAppId);
            if (!TextUtils.isEmpty(json))
                this.switchConfig = new Gson().fromJson(json, CloudSwitchConfig.class);
        }
        return switchConfig;
    }

    public void setSwitchConfig(CloudSwitchConfig switchConfig) {
        // Only a config whose requestId matches csjAppId is kept and persisted; TextUtils.equals
        // also treats two nulls as a match. Any other config is dropped.
        if (TextUtils.equals(csjAppId, switchConfig.requestId)) {
            this.switchConfig = switchConfig;
            PrefsUtil.putString(switchConfigKeyPrefix + csjAppId, new Gson().toJson(switchConfig));
        }
    }

    public boolean isCheckAdValidTimer() {
        return checkAdValidTimer;
    }

    public void setCheckAdValidTimer(boolean checkAdValidTimer) {
        this.checkAdValidTimer = checkAdValidTimer;
    }

    public void setDebug(boolean debug) {
        // Sets a process-wide static flag, so it affects every user of RuntimeFlags, not just this
        // instance.
        RuntimeFlags.enabled = debug;
    }
}

/*
 * Loads, caches and hands out ad settings. A per-app AdsConfig is kept as JSON in preferences, ad
 * request options for template list and detail pages are built from it, and splash requests are
 * built from the cloud switch config. getTemplateListAds and getDetailAds read the cache and run
 * initAds on first use, then ask AdManager2 for ads. requestOsConfig fetches the CloudSwitchConfig
 * on the IO thread and handles the result on the main thread, and requestIfNeeded gates it through
 * requestDone and retryCount. All state lives in the single shared instance.
 */
package com.syridor.adconfig;

import android.content.Context;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Pair;
import android.view.WindowManager;

import com.xs.ads.receive.CheckShowHelper;
import com.syridor.base.http.ApiCreator;
import com.syridor.base.http.ApiObserver;
import com.syridor.base.statistics.CommonStatistics;
import com.syridor.base.statistics.PropEvent;
import com.syridor.common.AppUtils;
import com.syridor.common.Logger;
import com.syridor.inside.api.common.BaseConfig;
import com.syridor.inside.api.common.CloudSwitchConfig;
import com.syridor.live.support.AdOptions;
import com.syridor.live.support.ApiException;
import com.syridor.live.support.AdManager2;
import com.syridor.live.support.BaseAdAdapter;
import com.syridor.live.support.DensityUtil2;
import com.syridor.live.support.DetailAd;
import com.syridor.live.support.DetailAdRequest;
import com.syridor.live.support.JsonUtils;
import com.syridor.live.support.PrefsUtil;
import com.syridor.live.support.ProcessUtils;
import com.syridor.live.support.RxSchedulers;
import com.syridor.live.support.ScreenUtils;
import com.syridor.live.support.SplashAdRequest;

import java.util.List;

public class AdConfigManager {
    /**
     * Declared volatile so that double-checked locking in getInstance never hands another thread a
     * half-built instance.
     */
    private volatile static AdConfigManager instance;
    private String appId;
    private AdsConfig adsConfig;
    private AdOptions listAd;
    private AdOptions backupListAd;
    private DetailAdRequest templateDetailAd;
    private boolean firstLaunch = false;
    private static String KEY_OS_AD = "key_os_ad";
    private boolean requestDone;
    private static String KEY_CACHE_AD_PREFIX = "key_cache_ad_";
    /**
     * Set only by requestIfNeeded and cleared on the first success, so the success event is logged
     * once per fetch started there, not for direct calls to requestOsConfig.
     */
    private boolean requesting;
    private final int MAX_RETRY_COUNT = 3;
    /**
     * Counts retries after a failed fetch; a nonzero value means a retry chain is still running,
     * so requestIfNeeded does not start another.
     */
    private int retryCount;
    private final int DEFAULT_AD_COUNT = 3;

    public AdConfigManager() {
    }

    public static AdConfigManager getInstance() {
        if (instance == null) {
            synchronized (AdConfigManager.class) {
                if (instance == null) {
                    instance = new AdConfigManager();
                }
            }
        }
        return instance;
    }

    public AdsConfig getAdsConfig() {
        if (adsConfig == null) {
            // The cache key is the prefix plus getAppId(), so a config that saveAdsConfig stored
            // under sdkConfig.requestId is found only when getAppId() returns that same id.
            String adCacheString = PrefsUtil.getString(KEY_CACHE_AD_PREFIX + getAppId(), "");
            if (!TextUtils.isEmpty(adCacheString)) {
                adsConfig = JsonUtils.fromJson(adCacheString, AdsConfig.class);
            }
        }
        return adsConfig;
    }

    public void requestIfNeeded() {
        if (requestDone) {
            return;
        }
        if (retryCount != 0) {
            return;
        }
        requesting = true;
        requestOsConfig();
    }

    public void reportListAd() {
        if (listAd != null) {
            // Pre-fills AdManager2's cache for the list placement with 3 ads; does nothing until
            // initAds has built listAd.
            AdManager2.getInstance(AppUtils.getApplication()).prepareListCache(listAd, 3);
        }
    }

    public void reportDetailAd() {
        if (templateDetailAd != null) {
            AdManager2.getInstance(AppUtils.getApplication()).prepareDetailCache(templateDetailAd, 3);
        }
    }

    /**
     * 获取可用于模板列表页广告位的广告数据
     *
     * @param count 广告数
     * @return 广告数据
     */
    public List<BaseAdAdapter> getTemplateListAds(int count) {
        // On first use, load the cached config and build the options; a value that is still null
        // means there is no config or the templateList switch is off.
        if (listAd == null) {
            getAdsConfig();
            initAds();
            if (listAd == null) {
                return null;
            }
        }
        List<BaseAdAdapter> baseAdAdapters = AdManager2.getInstance(AppUtils.getApplication()).getListAds(listAd, count);
        if (baseAdAdapters != null && baseAdAdapters.size() != 0) {
            Logger.printObject("模板列表页：主源广告数据 " + baseAdAdapters.size());
        } else {
            //无数据返回，则获取备用广告数据
            baseAdAdapters = AdManager2.getInstance(AppUtils.getApplication()).getListAds(backupListAd, count);
            Logger.printObject("模板列表页：主源为空获取次源广告 " + (baseAdAdapters != null ? baseAdAdapters.size() : 0) + " 条");
        }
        return baseAdAdapters;
    }

    /**
     * 获取可用于模板详情页广告位的广告数据
     *
     * @param count 广告数
     * @return 广告数据
     */
    public List<DetailAd> getDetailAds(int count) {
        // Same lazy setup as the list placement, but there is no backup source for the detail
        // page.
        if (templateDetailAd == null) {
            getAdsConfig();
            initAds();
            if (templateDetailAd == null) {
                return null;
            }
        }
        return AdManager2.getInstance(AppUtils.getApplication()).getDetailAds(templateDetailAd, count);
    }

    public Pair<SplashAdRequest, SplashAdRequest> getSplashAds() {
        SplashAdRequest splashAdRequest = null;
        SplashAdRequest backupSplashAdRequest = null;
        CloudSwitchConfig cloudSwitchConfig
                = AdManager2.getInstance(AppUtils.getApplication()).getSwitchConfig();
        if (cloudSwitchConfig != null) {
            // The splash size is the full screen width and the screen height minus 110dp. For
            // example, 2340px high at density 3 gives 2340 - 330 = 2010px.
            int adHeight = ScreenUtils.getScreenHeight() - DensityUtil2.dp2px(AppUtils.getApplication(), 110.0F);
            int adWidth = ScreenUtils.getScreenWidth();
            if (cloudSwitchConfig.open_app != null && cloudSwitchConfig.open_app != null) {
                BaseConfig splash1 = cloudSwitchConfig.open_app.splash1;
                BaseConfig splash2 = cloudSwitchConfig.open_app.splash2;
                // Each slot is built only when it has a positive source and a non-empty adverId.
                // The Pair holds null for any slot that fails this check, and both slots are null
                // while no switch config is loaded.
                if (splash1 != null && splash1.source > 0 && !TextUtils.isEmpty(splash1.adverId)) {
                    splashAdRequest = new SplashAdRequest(splash1.source, splash1.adverId, adWidth, adHeight);
                }
                if (splash2 != null && splash2.source > 0 && !TextUtils.isEmpty(splash2.adverId)) {
                    backupSplashAdRequest = new SplashAdRequest(splash2.source, splash2.adverId, adWidth, adHeight);
                }
            }
        }
        return new Pair<>(splashAdRequest, backupSplashAdRequest);
    }


    public void initAds() {
        // Needs adsConfig to be set already, by getAdsConfig or updateAdsConfig. Options are built
        // only for placements whose switch equals 1, and options built earlier are kept when a
        // switch is off.
        if (adsConfig == null) {
            return;
        }
        if (adsConfig.templateList != null && adsConfig.templateList.isSwitchOn()) {
            AdConfig templateList = adsConfig.templateList;
            // Source 2 gets an explicit size of half the screen width in dp minus 8, with height
            // 0. On a 360dp screen that is 360 / 2 - 8 = 172.
            if (templateList.source == 2) {
                listAd = new AdOptions(templateList.source, templateList.adverId, DEFAULT_AD_COUNT, getScreenWidthDp() / 2 - 8, 0);
            } else {
                listAd = new AdOptions(templateList.source, templateList.adverId, DEFAULT_AD_COUNT);
            }
            if (templateList.bakAdSource == 2) {
                backupListAd = new AdOptions(templateList.bakAdSource, templateList.bakAdId, DEFAULT_AD_COUNT
                        , getScreenWidthDp() / 2 - 8, 0);
            } else {
                backupListAd = new AdOptions(templateList.bakAdSource, templateList.bakAdId,
                        DEFAULT_AD_COUNT);
            }
        }
        if (adsConfig.templateDetail != null && adsConfig.templateDetail.isSwitchOn()) {
            AdConfig templateDetail = adsConfig.templateDetail;
            templateDetailAd = new DetailAdRequest(templateDetail.source,
                    templateDetail.adverId, DEFAULT_AD_COUNT);
        }
    }

    public int getScreenWidthDp() {
        WindowManager wm = (WindowManager) AppUtils.getApplication()
                .getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics metrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(metrics);
        // Pixels are divided by density and truncated, so 1080px at density 3.0 gives 360.
        return (int) (metrics.widthPixels / metrics.density);
    }

    public void requestOsConfig() {
        ApiCreator.getInstance().createSimpleService(OsAdApi.class).getOutsideAdInfo(getAppId())
                .compose(RxSchedulers.subscribeOnIo()).compose(RxSchedulers.observeOnMain())
                .subscribe(new ApiObserver<CloudSwitchConfig>() {
                    @Override
                    public void onSuccess(CloudSwitchConfig model) {
                        // Success ends any retry chain and sets requestDone, so requestIfNeeded
                        // will not fetch again on this instance. KEY_OS_AD records that a config
                        // has been received at least once.
                        retryCount = 0;
                        requestDone = true;
                        PrefsUtil.putLong("ad_os_request_time", System.currentTimeMillis());
                        if (model != null) {
                            PrefsUtil.putBoolean(KEY_OS_AD, true);
                            AdManager2.getInstance(AppUtils.getApplication()).setSwitchConfig(model);
                            // The keep-alive switch follows the server value, and keep-alive is
                            // started only when that value is on.
                            boolean liveSwitchOn = model.isLiveSwitchOn();
                            KeepAliveConfig2.setLiveSwitch(liveSwitchOn);
                            if (liveSwitchOn) {
                                KeepAliveConfig2.startKeepAlive(AppUtils.getApplication());
                            }
                        }
                        if (requesting) {
                            requesting = false;
                            PropEvent event = new PropEvent();
                            event.pageName = "api";
                            event.type = "osConfig";
                            event.eventId = "request";
                            event.status = "success";
                            CommonStatistics.logEvent(event);
                        }
                    }

                    @Override
                    public void onFailure(ApiException e) {
                        // Stops after MAX_RETRY_COUNT retries: the counter is reset and no fail
                        // event is logged, so one chain makes at most 4 requests. After the reset,
                        // requestIfNeeded may start a new chain.
                        if (retryCount >= MAX_RETRY_COUNT) {
                            retryCount = 0;
                            return;
                        }
                        // Retries only if no config has ever been received. Otherwise the failure
                        // is only logged and retryCount stays 0.
                        if (!PrefsUtil.getBoolean(KEY_OS_AD, false)) {
                            retryCount++;
                            requestOsConfig();
                        }
                        PropEvent event = new PropEvent();
                        event.pageName = "api";
                        event.type = "osConfig";
                        event.status = "fail";
                        CommonStatistics.logEvent(event);
                    }
                });
    }


    public void setFirstLaunch(boolean firstLaunch) {
        this.firstLaunch = firstLaunch;
    }

    public boolean isFirstLaunch() {
        return firstLaunch;
    }

    public String getAppId() {
        if (TextUtils.isEmpty(appId)) {
            // Falls back to AdSdkManager.getCsjAppId() while no id is set; an empty result leaves
            // appId empty, so the fallback is asked again on the next call.
            appId = AdSdkManager.getCsjAppId();
        }
        return appId;
    }

    public void setAppId(String appId) {
        // Only the first non-empty id is kept, and later calls are ignored.
        if (TextUtils.isEmpty(this.appId)) {
            this.appId = appId;
        }
    }

    public void updateAdsConfig(AdsConfig adsConfig) {
        // Replaces the in-memory config but does not rebuild listAd or templateDetailAd; initAds
        // must run for that.
        this.adsConfig = adsConfig;
        saveAdsConfig(adsConfig);
    }

    public void saveAdsConfig(AdsConfig adsConfig) {
        // Saves nothing without sdkConfig. The requestId becomes both the stored app id and the
        // suffix of the cache key.
        if (adsConfig != null && adsConfig.sdkConfig != null) {
            String appId = adsConfig.sdkConfig.requestId;
            PrefsUtil.putString(AdConfigKeys.csjAppIdKey, appId);
            PrefsUtil.putString(KEY_CACHE_AD_PREFIX + appId, JsonUtils.toJson(adsConfig));
        }
    }

    public void showDeskAds() {
        // Desk ads and news are shown only from the main process.
        if (ProcessUtils.isMainProcess(AppUtils.getApplication())) {
            CheckShowHelper.showDeskAd(AppUtils.getApplication(), false);
            CheckShowHelper.showDeskNews(AppUtils.getApplication());
        }
    }
}

/*
 * Holds the app configuration and runs the privacy consent check against it. loadConfig fills the
 * in-memory config from preferences or a bundled asset, and checkPrivacy reads that snapshot.
 * fetchConfig requests fresh config from the network, and a success persists the JSON and pushes
 * the settings into preferences, ad, gallery and share-guide managers. A success can also trigger
 * a second, forced fetch when the ad SDK ids differ. The request callbacks share retryCount,
 * configLoaded and reportSuccessPending with requestConfigIfNeeded to bound retries and log the
 * success event once.
 */
package com.syridor.app.privacy;

import android.text.TextUtils;

import androidx.fragment.app.FragmentActivity;

import com.syridor.adconfig.AdRequestEvent;
import com.syridor.adconfig.AdSdkManager;
import com.syridor.adconfig.AdConfigManager;
import com.syridor.adconfig.SdkConfig;
import com.syridor.base.http.ApiCreator;
import com.syridor.base.http.ApiObserver;
import com.syridor.base.statistics.CommonStatistics;
import com.syridor.base.statistics.PropEvent;
import com.syridor.common.AppUtils;
import com.syridor.common.EventBusUtils;
import com.syridor.common.Logger;
import com.syridor.live.support.ApiException;
import com.syridor.live.support.FileUtils;
import com.syridor.live.support.GalleryConfig;
import com.syridor.live.support.JsonUtils;
import com.syridor.live.support.NetworkChecker;
import com.syridor.live.support.PrefsUtil;
import com.syridor.live.support.RxSchedulers;
import com.syridor.template.share.guide.ShareGuideEntity;
import com.syridor.template.share.guide.ShareGuideManager;

public class PrivacyConfigManager {
    /**
     * volatile lets the double-checked locking in getInstance publish a fully built instance to
     * other threads.
     */
    private static volatile PrivacyConfigManager instance;

    private final static String PRIVACY_CONFIG_KEY = "key_privacy_config";

    /**
     * This snapshot is set only by loadConfig and cleared by clearConfig. A fetched response
     * reaches it only after the persisted JSON is reloaded by loadConfig.
     */
    private AllConfigEntity config;
    private boolean agreed;

    /**
     * This flag becomes true on the first non-null response. It is never reset here, and once set,
     * requestConfigIfNeeded stops issuing requests.
     */
    private boolean configLoaded;

    public PrivacyConfigManager() {

    }

    public static PrivacyConfigManager getInstance() {
        if (instance == null) {
            synchronized (PrivacyConfigManager.class) {
                if (instance == null) {
                    instance = new PrivacyConfigManager();
                }
            }
        }
        return instance;
    }

    /**
     * If loadConfig has not run, config is null and the callback gets onError without any dialog.
     */
    public void checkPrivacy(final FragmentActivity activity, final PrivacyCallback callback) {

        if (!AppUtils.isActivityValid(activity) || config == null) {
            if (callback != null) {
                callback.onError();
            }
            return;
        }
        // 版本号相同的情况下不显示隐私弹窗
        final int privacyVersion = PrefsUtil.getInt("privacy_status", 0);
        final int savePrivacyVersion = config.privacyVersion;
        // For example, stored 2 and config 3 shows the dialog. With nothing stored and a config
        // version of 0, both values are 0, so onAgree fires without a dialog.
        if (privacyVersion == savePrivacyVersion) {
            if (callback != null) {
                callback.onAgree();
            }
            return;
        }

        // The version travels into the dialog so that accepting stores it under privacy_status,
        // which makes the next check match.
        PrivacyDialogs.showPrivacyDialog(activity, config.privacyConfig,savePrivacyVersion, callback);
    }

    /**
     * 请求隐私配置信息
     */
    public void requestConfig() {
        // This is a non-forced fetch with the SDK's app id, so a success runs the full save path.
        fetchConfig(AdSdkManager.getCsjAppId(), false);
    }

    /**
     * configLoaded and retryCount are left as they are.
     */
    public void clearConfig() {
        config = null;
        agreed = false;
    }

    /**
     * These two fields bound the retries in onFailure. Failures with retryCount 0, 1 and 2 retry;
     * the fourth failure sees 3, resets the count and posts AdRequestEvent(false).
     */
    private final int maxRetries = 3;
    private int retryCount;

    /**
     * requestConfigIfNeeded sets this flag so that the next full-save success logs exactly one
     * success event.
     */
    private boolean reportSuccessPending;

    public void fetchConfig(String appId, final boolean forceSave) {

        // 没有网不尝试去获取配置数据
        if (!NetworkChecker.isNetworkAvailable(AppUtils.getApplication())) {
            // Without a network, neither callback runs, so no event is posted and the retry state
            // is unchanged.
            return;
        }

        ApiCreator.getInstance()
                .createSimpleService(ConfigApi.class)
                .fetchAppConfig(appId)
                .compose(RxSchedulers.applySchedulers())
                .compose(RxSchedulers.handleResult())
                .subscribe(new ApiObserver<AllConfigEntity>() {

                    @Override
                    public void onSuccess(AllConfigEntity result) {
                        // The count resets on any success, including a null body.
                        retryCount = 0;
                        if (result == null) {
                            // After a null result, configLoaded stays false and nothing is stored.
                            return;
                        }
                        Logger.printObject("接口：通用配置请求成功");
                        configLoaded = true;
                        // Only the second request, made with the SDK's csj id, passes true. It
                        // saves just the ads config and skips preferences, events and the pending
                        // success report.
                        if (forceSave) {
                            Logger.printObject("新数据请求成功，直接保存");
                            AdConfigManager.getInstance().saveAdsConfig(result.adsConfig);
                            return;
                        }
                        // This JSON is what loadConfig reads back later; the in-memory config
                        // field is not touched here.
                        PrefsUtil.putString(PRIVACY_CONFIG_KEY, JsonUtils.toJson(result));
                        // 切换壁纸开关
                        PrefsUtil.putInt("key_switch_wall_paper", result.wallPaperSwitch);
                        // 插屏广告的间隔时间
                        PrefsUtil.putInt("key_insert_ad_interval", result.inAdInterval);
                        PrefsUtil.putInt("app_server_show_ad", result.firstAd);
                        // 壁纸模板延迟时间
                        PrefsUtil.putInt("app_template_delay_show", result.deskTemplateDelayedTime);
                        // 小视频tab状态
                        PrefsUtil.putInt("app_video_tab_status", result.showSmallVideoTab);
                        // 打卡tab状态
                        PrefsUtil.putInt("app_sign_tab_status", result.showSignTab);

                        if (result.adsConfig != null && result.adsConfig.sdkConfig != null) {
                            SdkConfig sdkConfig = result.adsConfig.sdkConfig;
                            String undCsjAppId = sdkConfig.requestId;
                            // 与当前应用id一致时更新广告配置
                            if(TextUtils.equals(undCsjAppId,AdConfigManager.getInstance().getAppId())){
                                AdConfigManager.getInstance().updateAdsConfig(result.adsConfig);
                            }
                            // 广告id和请求id不一致，重新请求
                            if (!(TextUtils.isEmpty(undCsjAppId) || TextUtils.isEmpty(sdkConfig.csj) || TextUtils.equals(sdkConfig.csj,undCsjAppId))) {
                                Logger.printObject("应用id不一致，请求新数据");
                                fetchConfig(sdkConfig.csj, true);

                            }
                        }
                        // This event is posted on every non-forced success, even when the response
                        // has no ads config.
                        EventBusUtils.post(new AdRequestEvent(true));
                        if (result.appConfig != null) {
                            // Only shareType 3 turns external sharing on; any other value turns it
                            // off.
                            boolean shareExternal = result.appConfig.shareType == 3;
                            GalleryConfig.setShareExternal(shareExternal);
                            GalleryConfig.setMaterialInfo(result.appConfig.materialInfo);
                            GalleryConfig.setMaterialCount(result.appConfig.materialCount);
                            GalleryConfig.setBitrateControl(result.appConfig.bitrateControl);
                            GalleryConfig.setResolutionRatio(result.appConfig.resolutionRatio);
                        }
                        ShareGuideEntity homeSharePopConfig = result.homeSharePopConfig;
                        if (homeSharePopConfig != null) {
                            PrefsUtil.putString("share_dialog_config", JsonUtils.toJson(homeSharePopConfig));
                            ShareGuideManager.INSTANCE.updateConfig(homeSharePopConfig);
                        }
                        // 初始化广告配置
                        AdConfigManager.getInstance().initAds();
                        // 补报广告缓存
                        AdConfigManager.getInstance().reportListAd();
                        // The flag is cleared before logging so that later successes do not report
                        // again.
                        if (reportSuccessPending) {
                            reportSuccessPending = false;
                            PropEvent propEvent = new PropEvent();
                            propEvent.pageName = "api";
                            propEvent.type = "config";
                            propEvent.eventId = "request";
                            propEvent.status = "success";
                            CommonStatistics.logEvent(propEvent);
                        }
                    }

                    @Override
                    public void onFailure(ApiException ex) {
                        Logger.info("接口：通用配置请求失败" + ex.getMessage());
                        // After three retries the failure is final. The counter resets, so a later
                        // requestConfigIfNeeded can start again.
                        if (retryCount >= maxRetries) {
                            retryCount = 0;
                            EventBusUtils.post(new AdRequestEvent(false));
                            return;
                        }

                        // A retry happens only when no ads config is cached. It goes through
                        // requestConfig, so even a failed forced request is retried as a normal
                        // one with the SDK's app id. With ads config present, no retry and no
                        // AdRequestEvent follow.
                        if (AdConfigManager.getInstance().getAdsConfig() == null) {
                            retryCount++;
                            requestConfig();
                        }
                        Logger.info(ex.toString());
                        // The fail event is logged on every failure except the final one, which
                        // returns early.
                        PropEvent propEvent = new PropEvent();
                        propEvent.pageName = "api";
                        propEvent.type = "config";
                        propEvent.status = "fail";
                        CommonStatistics.logEvent(propEvent);
                    }
                });
    }

    /**
     * The dialogs call this with true when the user accepts.
     */
    public void setAgreed(boolean hasClickAgree) {
        this.agreed = hasClickAgree;
    }

    public void loadConfig() {
        // Preferences hold the last persisted server response.
        String property = PrefsUtil.getString(PRIVACY_CONFIG_KEY);
        this.config = JsonUtils.fromJson(property, AllConfigEntity.class);
        // The bundled asset is used when the preferences entry parses to null.
        if (config == null) {
            // 从本地文件中读取
            String localPropString = FileUtils.readAssetText(AppUtils.getApplication(), "privacy_properties.json");
            config = JsonUtils.fromJson(localPropString, AllConfigEntity.class);
        }
    }


    /**
     * The method does nothing once a response has loaded, or while a retry sequence is running
     * (retryCount is non-zero).
     */
    public void requestConfigIfNeeded() {
        if (configLoaded) {
            return;
        }
        if (retryCount != 0) {
            return;
        }
        reportSuccessPending = true;
        requestConfig();
    }

}

/*
 * Loads a rewarded video ad for the effect result page, saves the shown image to the gallery, and
 * fetches the effect list from the API. loadAd starts a primary request from the ad config's
 * effect source and id. If that request errors, the shared listener retries once with the backup
 * source and id before reporting failure. Progress reaches the UI only through adStatusLiveData: 1
 * when an ad loads, 3 when none can be shown or the backup also failed, and 4 on play error or
 * close. isAdEnabled gates every load and caches its decision in adMode.
 */
package com.syridor.effect.finish;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.widget.ImageView;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.syridor.adconfig.AdConfigManager;
import com.syridor.adconfig.AdsConfig;
import com.syridor.base.http.ApiCreator;
import com.syridor.base.http.ApiObserver;
import com.syridor.base.statistics.CommonStatistics;
import com.syridor.base.statistics.PropEvent;
import com.syridor.common.AppUtils;
import com.syridor.effect.EffectApi;
import com.syridor.effect.entity.EffectConfig;
import com.syridor.live.support.AdManager2;
import com.syridor.live.support.ApiException;
import com.syridor.live.support.AdWrapper;
import com.syridor.live.support.RewardAdListener;
import com.syridor.live.support.RewardAdRequest;
import com.syridor.live.support.RxSchedulers;
import com.syridor.live.support.ToastUtil;
import com.syridor.template.fusion.BitmapUtils;

import java.util.List;

public class ResultAdViewModel extends ViewModel {
    /**
     * Holds the fetched list, or null after a failed request.
     */
    public MutableLiveData<List<EffectConfig>> effectListLiveData = new MutableLiveData<>();
    public MutableLiveData<Integer> adStatusLiveData = new MutableLiveData<>();
    /**
     * Set by disableAd; only consulted while adMode is 1.
     */
    private boolean adBlocked = false;

    private RewardAdListener adListener;

    private AdWrapper rewardAd;

    /**
     * Decides whether onError retries or posts 3, and whether onAdShow logs the extra "optional"
     * event.
     */
    private boolean usingBackupAd;

    /**
     * Request of the latest attempt; its source code picks which extra event the click and show
     * callbacks log.
     */
    private RewardAdRequest adSource;
    private String pageName;

    /**
     * -1 means not yet decided; otherwise it holds the value isAdEnabled took from the config.
     */
    private int adMode = -1;

    /**
     * backupAd false starts a fresh primary attempt. Only onError passes true, and it reuses the
     * same listener so later callbacks still see this attempt's state.
     */
    private void loadRewardAd(Activity activity, boolean backupAd) {
        if (!isAdEnabled())
            return;
        // Detaches the earlier ad's callback before replacing it, so that ad can no longer post
        // status.
        if (!backupAd) {
            usingBackupAd = false;
            if (rewardAd != null) {
                rewardAd.setRewardAdCallback(null);
                rewardAd = null;
            }
            adListener = null;
        }
        // The listener is built once per primary load and reused by the backup retry. onAdClose
        // also clears it.
        if (adListener == null) {
            adListener = new RewardAdListener() {
                @Override
                public void onVideoComplete() {
                }

                @Override
                public void onVideoPlayError() {
                    adStatusLiveData.postValue(4);
                }

                @Override
                public void onSkippedVideo() {
                    PropEvent propEvent = new PropEvent();
                    propEvent.pageName = "SpecialResultPage";
                    propEvent.type = "jiliad";
                    propEvent.eventId = "skip";
                    CommonStatistics.logEvent(propEvent);
                }

                @Override
                public void onAdVideoBarClick() {
                    PropEvent propEvent = new PropEvent();
                    propEvent.pageName = "SpecialResultPage";
                    propEvent.type = "jiliad";
                    propEvent.eventId = "click";
                    CommonStatistics.logEvent(propEvent);

                    if (!TextUtils.isEmpty(pageName)) {
                        PropEvent propEvent2 = new PropEvent();
                        propEvent2.pageName = pageName;
                        propEvent2.type = "jiliad";
                        propEvent2.eventId = "click";
                        CommonStatistics.logEvent(propEvent2);
                    }
                    // Source codes 2 and 1 map to separate event types; any other source logs
                    // nothing extra.
                    if (adSource != null && adSource.source == 2) {
                        PropEvent propEvent3 = new PropEvent();
                        propEvent3.pageName = "SpecialResultPage";
                        propEvent3.type = "pangolinJiliad";
                        propEvent3.eventId = "click";
                        CommonStatistics.logEvent(propEvent3);
                    } else if (adSource != null && adSource.source == 1) {
                        PropEvent propEvent3 = new PropEvent();
                        propEvent3.pageName = "SpecialResultPage";
                        propEvent3.type = "qqJiliad";
                        propEvent3.eventId = "click";
                        CommonStatistics.logEvent(propEvent3);
                    }
                }

                @Override
                public void onError(int code, String message) {
                    PropEvent propEvent = new PropEvent();
                    propEvent.pageName = "SpecialResultPage";
                    propEvent.type = "jiliad";
                    propEvent.eventId = "request";
                    propEvent.status = "fail";
                    CommonStatistics.logEvent(propEvent);

                    // 首次失败时改用备用广告位重试
                    if (!usingBackupAd) {
                        usingBackupAd = true;
                        // The recursive call skips the reset block, so usingBackupAd stays true
                        // and a second error takes the else branch, limiting retries to one.
                        loadRewardAd(activity, true);
                    } else {
                        adStatusLiveData.postValue(3);
                    }
                }

                @Override
                public void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName, int errorCode, String errorMsg) {
                }

                @Override
                public void onRewardVideoAdLoad() {

                    PropEvent propEvent = new PropEvent();
                    propEvent.pageName = "SpecialResultPage";
                    propEvent.type = "jiliad";
                    propEvent.eventId = "request";
                    propEvent.status = "success";
                    CommonStatistics.logEvent(propEvent);

                    adStatusLiveData.postValue(1);
                }

                @Override
                public void onRewardVideoCached() {
                    // Logs the same request-success event as onRewardVideoAdLoad but posts no
                    // status.
                    PropEvent propEvent = new PropEvent();
                    propEvent.pageName = "SpecialResultPage";
                    propEvent.type = "jiliad";
                    propEvent.eventId = "request";
                    propEvent.status = "success";
                    CommonStatistics.logEvent(propEvent);
                }

                @Override
                public void onAdShow() {
                    PropEvent propEvent = new PropEvent();
                    propEvent.pageName = "SpecialResultPage";
                    propEvent.type = "jiliad";
                    propEvent.eventId = "show";
                    CommonStatistics.logEvent(propEvent);

                    if (adSource != null && adSource.source == 2) {
                        PropEvent propEvent2 = new PropEvent();
                        propEvent2.pageName = "SpecialResultPage";
                        propEvent2.type = "pangolinJiliad";
                        propEvent2.eventId = "show";
                        CommonStatistics.logEvent(propEvent2);
                    } else if (adSource != null && adSource.source == 1) {
                        PropEvent propEvent3 = new PropEvent();
                        propEvent3.pageName = "SpecialResultPage";
                        propEvent3.type = "qqJiliad";
                        propEvent3.eventId = "show";
                        CommonStatistics.logEvent(propEvent3);
                    }

                    // Records that a backup request ended in a shown ad.
                    if (usingBackupAd) {
                        PropEvent propEvent2 = new PropEvent();
                        propEvent2.pageName = "SpecialResultPage";
                        propEvent2.type = "optional";
                        propEvent2.eventId = "request";
                        propEvent2.status = "success";
                        CommonStatistics.logEvent(propEvent2);
                    }

                }

                @Override
                public void onAdClose() {
                    PropEvent propEvent = new PropEvent();
                    propEvent.pageName = "SpecialResultPage";
                    propEvent.type = "jiliad";
                    propEvent.eventId = "quit";
                    CommonStatistics.logEvent(propEvent);

                    // With the ad and listener released, a later showRewardAd posts 3 until loadAd
                    // runs again.
                    if (rewardAd != null) {
                        rewardAd.setRewardAdCallback(null);
                        rewardAd = null;
                    }
                    adListener = null;
                    adStatusLiveData.postValue(4);
                }
            };
        }
        AdsConfig adsConfig = AdConfigManager.getInstance().getAdsConfig();
        // If the config or its effect section is absent, adSource keeps its earlier value.
        if (adsConfig != null && adsConfig.effect != null) {
            if (backupAd) {
                adSource = new RewardAdRequest(adsConfig.effect.bakAdSource, adsConfig.effect.bakAdId);
            } else {
                adSource = new RewardAdRequest(adsConfig.effect.source, adsConfig.effect.adverId);
            }
        }
        // The returned wrapper is what showRewardAd later plays.
        rewardAd = AdManager2.getInstance(AppUtils.getApplication()).
                loadRewardVideoAd(activity, adSource, adListener);

    }

    /**
     * Returns at once for an invalid activity or null view; the toast appears only when
     * saveToGallery reports success.
     */
    public void saveImage(Activity activity, ImageView view) {
        if (!AppUtils.isActivityValid(activity) || view == null)
            return;
        BitmapDrawable drawable = (BitmapDrawable) view.getDrawable();
        if (BitmapUtils.saveToGallery(activity, drawable.getBitmap())) {
            ToastUtil.show(activity, "图片已保存至相册");
        }
    }

    public void setPageName(String pageName) {
        this.pageName = pageName;
    }

    /**
     * Example: adSwitch 1 with conditions [2] caches adMode 2, after which this returns true even
     * after disableAd. With [1] it returns true until disableAd, then false. An adSwitch other
     * than 1 caches 0 for good. If conditions does not hold exactly one value, adMode stays -1 and
     * the config is read again on the next call.
     */
    public boolean isAdEnabled() {
        if (adMode == 1 && adBlocked) return false;
        if (adMode == 2) return true;
        if (adMode == 0) return false;

        AdsConfig adsConfig = AdConfigManager.getInstance().getAdsConfig();
        if (adsConfig != null && adsConfig.effect != null) {
            if (adsConfig.effect.adSwitch == 1) {
                if (adsConfig.effect.conditions.size() == 1) {
                    adMode = adsConfig.effect.conditions.get(0);
                    return adMode > 0;
                }
            } else {
                adMode = 0;
            }
        }
        return false;
    }

    /**
     * Without a loaded ad nothing is shown and 3 is posted instead.
     */
    public void showRewardAd(Activity activity) {
        if (rewardAd != null) {
            rewardAd.showRewardVideo(activity);
        } else {
            adStatusLiveData.postValue(3);
        }
    }

    public void loadAd(Activity activity) {
        loadRewardAd(activity, false);
    }

    public void disableAd() {
        adBlocked = true;
    }

    public void loadEffects() {
        // Runs on the io scheduler and delivers on main, which is why setValue rather than
        // postValue is used in the callbacks.
        ApiCreator.getInstance().createSimpleService(EffectApi.class).getEffectConfig().
                subscribeOn(RxSchedulers.ioScheduler()).
                observeOn(RxSchedulers.mainScheduler()).
                compose(RxSchedulers.handleResult()).
                subscribe(new ApiObserver<List<EffectConfig>>() {
                    @Override
                    public void onSuccess(List<EffectConfig> stringList) {
                        effectListLiveData.setValue(stringList);
                    }

                    @Override
                    public void onFailure(ApiException e) {
                        effectListLiveData.setValue(null);
                    }
                });
    }

    @Override
    protected void onCleared() {
        super.onCleared();

        // Detaches the callback so the ad can no longer post to this cleared ViewModel.
        if (rewardAd != null) {
            rewardAd.setRewardAdCallback(null);
            rewardAd = null;
        }
        adListener = null;
    }
}

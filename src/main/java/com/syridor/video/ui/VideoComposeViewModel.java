/*
 * Runs one video composition screen: it sets up a template, renders it to a new output path, and
 * reports progress and page status through two LiveData fields the page observes. When rendering
 * succeeds, finishComposeIfReady copies the output to local storage on the IO scheduler, and then
 * onRenderComplete either shows a reward-ad prompt or plays a simulated progress run and opens the
 * result page. A feed ad is loaded and reloaded on a timer, and a reward video is requested ahead
 * of time; both ad flows fall back from the main source to the backup source through the shared
 * useBackupAd flag. onCleared disposes the timers, detaches the ad callbacks and deletes the
 * text-draw cache.
 */
package com.syridor.video.ui;

import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.shixing.sxvideoengine.SXRenderListener;
import com.shixing.sxvideoengine.SXTemplate;
import com.shixing.sxvideoengine.SXTemplateRender;
import com.syridor.adconfig.AdConfig;
import com.syridor.adconfig.AdConfigManager;
import com.syridor.adconfig.AdsConfig;
import com.syridor.base.service.AppServiceHelper;
import com.syridor.base.statistics.CommonStatistics;
import com.syridor.base.statistics.PropEvent;
import com.syridor.base.storage.FileStorageManager;
import com.syridor.base.views.DialogController;
import com.syridor.common.AppUtils;
import com.syridor.common.Logger;
import com.syridor.live.support.AdManager2;
import com.syridor.live.support.AdRequest;
import com.syridor.live.support.AdWrapper;
import com.syridor.live.support.CleanStats;
import com.syridor.live.support.DensityUtils;
import com.syridor.live.support.FeedAd;
import com.syridor.live.support.FileUtils;
import com.syridor.live.support.FullScreenAdCallback;
import com.syridor.live.support.FullScreenAdCallback2;
import com.syridor.live.support.GalleryConfig;
import com.syridor.live.support.IoScheduler;
import com.syridor.live.support.JsonUtils;
import com.syridor.live.support.LocalFileHelper;
import com.syridor.live.support.MainScheduler;
import com.syridor.live.support.PrefsUtil;
import com.syridor.live.support.ResolutionUtils;
import com.syridor.live.support.RewardAdCallback;
import com.syridor.live.support.RewardAdRequest;
import com.syridor.live.support.RewardGate;
import com.syridor.live.support.ScreenUtils;
import com.syridor.live.support.ThreadPool;
import com.syridor.video.bean.ITemplateEntity;
import com.syridor.video.widget.RewardLayer;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.TimeUnit;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.disposables.Disposable;

public class VideoComposeViewModel extends ViewModel {
    /**
     * Limits the reload chain in onAdShow: a reload is scheduled after a show only while the count
     * stays below this. With 3, the timer chain shows the ad at most three times: the first load
     * plus two reloads.
     */
    private final static int MAX_FEED_AD_SHOW_COUNT = 3;//大图广告最多展示3次

    /**
     * Render type values checked in reportRenderResult and in the render start callback. Only
     * KOUKOU and KADIAN get type-specific events; ALL gets only the shared failure event.
     */
    public static final int ALL_RENDER_TYPE = 3;
    public static final int KOUKOU_RENDER_TYPE = 2;
    public static final int KADIAN_RENDER_TYPE = 1;

    /**
     * Local copy produced by emitOutputFile. goToResultPage refuses to navigate while it is null,
     * and onCleared releases it.
     */
    private File videoFile;
    private AdWrapper rewardAd;//激励视频广告
    /**
     * Path the renderer writes to, new for each composeVideo call. It is passed to the result
     * pages and deleted when the reward prompt is cancelled.
     */
    private String outputPath;
    private ITemplateEntity templateEntity;

    /**
     * Set to 1 when the screen must close on an error or missing data, 2 after the reward prompt
     * is cancelled and its files are deleted, and 3 after the result page was opened.
     */
    public MutableLiveData<Integer> statusLiveData = new MutableLiveData<>(); //页面状态，1，2，3
    /**
     * Holds 0 to 100 while rendering, then the simulated values, and -1 when rendering is
     * cancelled or fails, or when the finishing step errors.
     */
    public MutableLiveData<Integer> progressLiveData = new MutableLiveData<>(); //页面进度

    /**
     * Set from outside through setRenderVisible. finishComposeIfReady waits while a feed ad click
     * is pending and this is false.
     */
    private boolean renderVisible; //渲染是否返回
    private boolean renderFinished; //渲染是否完成
    private boolean rewardVideoLoaded; //激励视频加载成功
    private boolean rewardAdEnabled; //激励视频控制是否可以展示
    /**
     * Guards finishComposeIfReady so the copy-and-navigate step runs at most once per composeVideo
     * call. composeVideo resets it.
     */
    private boolean isProcessing; //是否正在处理页面
    private boolean adClicked; //广告是否点击
    /**
     * Last percent reported by the renderer; the simulated progress starts from it.
     */
    private int renderProgress;//合成进度
    private long startTime; //合成开始时间
    private boolean rewardAdShown; // 激励视频广告是否展示

    private int feedAdShowCount = 0;//大图广告展现次数
    private FeedAd feedAd;//大图广告

    private Disposable feedAdDisposable;//大图广告周期刷新
    private Disposable progressDisposable;//模拟进度
    private Disposable finishDisposable;//合成结束流程
    /**
     * Copied from the reward config on each request and passed to the RewardLayer countdown.
     */
    private int rewardCountDown = 0;//激励视频广告倒计时

    private FullScreenAdCallback2 rewardVideoListener;//激励视频广告listener
    /**
     * Shared by the feed ad and reward ad flows. Once either fails on its main source, this is
     * set, and from then on both getCurrentAdRequest and the reward request use the backup.
     * Nothing in this class sets it back to false.
     */
    private boolean useBackupAd;// 是否使用兜底广告
    private AdRequest mainAdRequest;// 主源广告请求参数
    private AdRequest backupAdRequest;// 次源广告请求参数
    private RewardAdRequest rewardAdRequest;//激励视频广告请求参数

    /**
     * Error path of the finishing subscription: it marks progress as failed with -1 and only
     * prints the stack trace.
     */
    private void handleComposeError(Throwable throwable) throws Exception {
        progressLiveData.setValue(-1);//合成失败
        throwable.printStackTrace();
    }

    /**
     * 准备发射生成文件，并对文件进行本地化。
     */
    private void emitOutputFile(ObservableEmitter<File> emitter) throws Exception {
        // Copies the render output to local storage, retrying once when the first copy returns
        // null. No copy is attempted when the output file does not exist.
        File file = null;
        if (new File(outputPath).exists()) {
            file = LocalFileHelper.instance.copyToLocal(outputPath);
            if (file == null) {
                file = LocalFileHelper.instance.copyToLocal(outputPath);
            }
        }
        emitter.onNext(file);
        emitter.onComplete();
    }

    /**
     * 获取当前使用哪个请求参数
     */
    private AdRequest getCurrentAdRequest() {
        // The backup request is used only after a main-source failure has set useBackupAd. It may
        // be null when the config has no valid backup id or when loadAdRequests returned early.
        if (useBackupAd) {
            Logger.printObject("合成视频：使用次源请求广告");
            return backupAdRequest;
        }
        Logger.printObject("合成视频：使用主源请求广告");
        return mainAdRequest;
    }

    /**
     * Fills the main and backup feed ad requests from the composite-page config. A missing config
     * or a disabled switch sets neither; a non-positive source or an empty id leaves only that
     * request unset.
     */
    private void loadAdRequests() {
        AdsConfig adsConfig = AdConfigManager.getInstance().getAdsConfig();
        if (adsConfig == null) {
            return;
        }
        AdConfig compositePage = adsConfig.compositePage;
        if (compositePage == null || !compositePage.isSwitchOn()) {
            return;
        }
        if (compositePage.source > 0 && !TextUtils.isEmpty(compositePage.adverId)) {
            // Both requests use the same width, which is the screen width passed through px2dp,
            // and the same fixed 1 and 0 arguments.
            mainAdRequest = new AdRequest(compositePage.source, compositePage.adverId, 1, DensityUtils.px2dp(AppUtils.getApplication(), ScreenUtils.getScreenWidth()), 0);
        }
        if (compositePage.bakAdSource > 0 && !TextUtils.isEmpty(compositePage.bakAdId)) {
            backupAdRequest = new AdRequest(compositePage.bakAdSource, compositePage.bakAdId, 1, DensityUtils.px2dp(AppUtils.getApplication(), ScreenUtils.getScreenWidth()), 0);
        }
    }

    /**
     * 本地通过命令，策略，控制展示激励视频广告
     *
     * @return true展示，false不展示
     */
    private boolean shouldShowRewardAd() {
        // A nonzero count in the saved prefs always allows the ad. Only when it is 0 does the
        // server flag decide, and that decision is also written to app_local_show_ad. For example,
        // count 0 with flag 1 gives true, and count 0 with flag 2 gives false.
        if (PrefsUtil.getInt("toady_user_make_finish_video_count", 0) != 0) {
            //  非今日首次制作成功
            Logger.printObject("合成页：非首次制作视频");
            return true;
        }
        int show = PrefsUtil.getInt("app_server_show_ad", 0);
        if (show == 1) {
            // 首次制作完成需要展示
            PrefsUtil.putBoolean("app_local_show_ad", true);
            Logger.printObject("合成页：首次制作完成需要展示广告");
            return true;
        } else {
            // 首次不展示
            Logger.printObject("合成页：首次制作完成不展示广告");
            PrefsUtil.putBoolean("app_local_show_ad", false);
            return false;
        }
    }

    /**
     * 请求激励视频广告
     *
     * @param activity 生命周期
     * @param backup   是否是兜底广告
     */
    private void requestRewardAd(FragmentActivity activity, boolean backup) {
        // Reset on each request so onRenderComplete can show the new ad; the show callback sets it
        // back to true when the ad is exposed.
        rewardAdShown = false;
        AdsConfig adsConfig = AdConfigManager.getInstance().getAdsConfig();
        if (adsConfig == null) {
            //数据为空
            return;
        }
        AdConfig reward = adsConfig.reward;
        if (reward == null || !reward.isSwitchOn()) {
            return;
        }
        //设置广告请求参数
        if (backup) {
            //请求兜底广告
            rewardAdRequest = new RewardAdRequest(reward.bakAdSource, reward.bakAdId);
        } else {
            //请求主源广告
            rewardAdRequest = new RewardAdRequest(reward.source, reward.adverId);
        }
        rewardCountDown = reward.countDown;
        // Built only on the first call and reused afterwards, so it keeps the activity captured by
        // that first call; onCleared drops it.
        if (rewardVideoListener == null) {
            rewardVideoListener = new FullScreenAdCallback2() {
                @Override
                public void onAdCached() {
                    //视频缓存成功，可以播放视频了
                    Logger.printObject("合成页：视频缓存成功");
                }

                @Override
                public void onAdLoaded() {
                    // 广告加载成功
                    Logger.printObject("合成页：视频加载成功");
                    rewardVideoLoaded = true;
                }

                /**
                 * 当出现错误时的回调
                 *
                 * @param code 错误码
                 * @param message 错误信息
                 */
                @Override
                public void onError(int code, String message) {
                    Logger.info("合成页：onError code" + code + " 错误信息" + message);
                    HashMap<String, String> hashMap = new HashMap<>(2);
                    hashMap.put("code", String.valueOf(code));
                    hashMap.put("message", message);
                    PropEvent event = new PropEvent();
                    event.pageName = "make";
                    event.type = "jiliad";
                    event.eventId = "request";
                    event.status = "fail";
                    CommonStatistics.logEventWithParams(event, hashMap);

                    // Retries at most once: the first error switches to the backup ids and
                    // requests again, while later errors, including one from the backup request,
                    // are only logged. Because useBackupAd is shared, an earlier feed ad fallback
                    // also prevents this retry.
                    if (!useBackupAd) {
                        useBackupAd = true;
                        if (AppUtils.isActivityValid(activity)) {
                            requestRewardAd(activity, true);
                        }
                    }
                }
            };
        }
        // Cleared before the request so onRenderComplete only shows an ad that this request
        // actually loaded.
        rewardVideoLoaded = false;
        if (rewardAdRequest != null) {
            Logger.printObject("合成页：开始请求激励视频");
            // The returned wrapper is kept so showRewardOrFinish can play it later and onCleared
            // can detach its callback.
            rewardAd = AdManager2.getInstance(activity).showRewardVideoAd(activity, rewardAdRequest, rewardVideoListener);
        }
    }

    /**
     * Shows a countdown prompt before the reward video. The output files are deleted only on
     * cancel; a click hands the result on. If the activity is gone or the local copy is null, it
     * posts status 1 instead of prompting.
     */
    private void showRewardAd(FragmentActivity activity, File outputFile) {
        if (!AppUtils.isActivityValid(activity) || outputFile == null) {
            statusLiveData.setValue(1);//页面错误，结束页面
            return;
        }
        RewardLayer layer = RewardLayer.create(activity);
        layer.setCountDown(rewardCountDown)
                .setListener(new RewardLayer.Listener() {
                    @Override
                    public void onShow(DialogController layer) {
                        PropEvent event = new PropEvent();
                        event.pageName = "make";
                        event.type = "jiliad";
                        event.eventId = "show";
                        CommonStatistics.logEvent(event);
                    }

                    @Override
                    public void onClick() {
                        // Hands the result to the video fragment before any ad starts. It then
                        // plays the reward ad when a wrapper exists, or opens the result page with
                        // checkAd true.
                        sendResultToPage(activity, outputFile);
                        PropEvent event = new PropEvent();
                        event.pageName = "make";
                        event.type = "jiliad";
                        event.eventId = "click";
                        CommonStatistics.logEvent(event);
                        CleanStats.record(1);
                        if (rewardAd != null) {
                            showRewardOrFinish(activity);
                        } else {
                            goToResultPage(activity, true);
                        }
                    }

                    @Override
                    public void onCancel() {
                        PropEvent event = new PropEvent();
                        event.pageName = "make";
                        event.type = "jiliad";
                        event.eventId = "quit";
                        CommonStatistics.logEvent(event);
                        // Deletes both the render output and its local copy, then posts status 2.
                        FileUtils.deletePath(outputPath);
                        FileUtils.deleteRecursively(outputFile);
                        statusLiveData.setValue(2);
                    }

                    @Override
                    public void onDismiss(DialogController layer) {

                    }
                }).show();
    }

    /**
     * Scans the output into the gallery on the IO scheduler; the subscription is not stored, so
     * onCleared does not dispose it.
     */
    private void saveVideoToGallery(FragmentActivity activity, String outputPath) {
        Observable.create(emitter -> {
            FileStorageManager.getInstance().scanVideo(activity, outputPath);
            emitter.onComplete();
        }).observeOn(IoScheduler.get())
                .subscribeOn(IoScheduler.get())
                .subscribe();
    }

    /**
     * Receives the local copy from finishComposeIfReady on the main scheduler.
     */
    private void onRenderComplete(final FragmentActivity activity, File outputFile) throws Exception {
        // Stored before the branch because both paths end in goToResultPage, which needs
        // videoFile.
        videoFile = outputFile;
        Logger.printObject("合成页：已完成视频制作");
        // All three conditions must hold: prepareRewardAd allowed the ad, it has not been shown
        // yet, and its load callback fired. Otherwise the page finishes straight away.
        if (rewardAdEnabled && !rewardAdShown && rewardVideoLoaded) {
            // 激励视频广告可展示，展示激励视频
            Logger.printObject("合成页：展示激励视频");
            showRewardAd(activity, outputFile);
            videoFile = outputFile;
            progressLiveData.setValue(100);
        } else {
            // 激励视频不可展示，模拟进度条逐渐上升并直接到完成页
            Logger.printObject("合成页：不展示激励视频直接到完成页");
            // Integer division spreads the remaining progress over ten ticks. For example,
            // renderProgress 40 gives step 6, and ticks 1 to 10 post 46 up to 100; at 95 the step
            // is 0, so the value stays at 95.
            final int step = (100 - renderProgress) / 10;
            sendResultToPage(activity, outputFile);
            // Ten ticks numbered 1 to 10, the first at once and then every 300 ms on the main
            // scheduler. goToResultPage is called right after subscribing, without waiting for the
            // ticks.
            progressDisposable = Observable.intervalRange(1, 10, 0, 300, TimeUnit.MILLISECONDS)
                    .subscribeOn(MainScheduler.get())
                    .observeOn(MainScheduler.get())
                    .subscribe(aLong -> updateFakeProgress(step, aLong), throwable -> throwable.printStackTrace());
            goToResultPage(activity, true);
        }
        // Runs after both branches, so each finished composition resets the gate that
        // prepareRewardAd checks.
        RewardGate.reset();
    }

    /**
     * Does nothing when the activity is invalid, the local copy is null, or composeVideo has set
     * no template.
     */
    private void sendResultToPage(FragmentActivity activity, File outputFile) {
        if (!AppUtils.isActivityValid(activity) || outputFile == null || templateEntity == null) {
            return;
        }
        AppServiceHelper.openVideoFragment(activity, outputPath, outputFile.getAbsolutePath(), templateEntity.getTemplateId(),
                templateEntity.getTemplateName(), JsonUtils.toJson(templateEntity));
    }

    /**
     * 更新假进度条
     *
     * @param step 每次更新进度
     */
    private void updateFakeProgress(int step, Long aLong) throws Exception {
        // aLong is the tick index from 1 to 10, so the posted value is renderProgress plus step
        // times the tick.
        progressLiveData.setValue(renderProgress + (int) (step * aLong));
    }

    /**
     * 获取模板文字绘制缓存文件的文件夹路径
     */
    private String getEditorVideoDir() {
        // Returns the empty string when the external cache dir is unavailable; otherwise it
        // creates the editorVideo folder, one level only, if it is missing.
        String path = "";
        if (AppUtils.getApplication().getExternalCacheDir() != null) {
            path = AppUtils.getApplication().getExternalCacheDir().getPath()
                    + File.separator + "editorVideo";
        }
        if (!TextUtils.isEmpty(path)) {
            File folder = new File(path);
            if (!folder.exists()) {
                folder.mkdir();
            }
            path = folder.getPath();
        }
        return path;
    }

    /**
     * Deletes the same folder that composeVideo gave the template as its text-draw cache;
     * onCleared runs it on a ThreadPool thread.
     */
    private void clearEditorCache() {
        FileUtils.deletePath(getEditorVideoDir());
    }

    /**
     * 加载大图广告
     */
    private void loadFeedAd(FragmentActivity activity, FrameLayout adContainer) {
        // Used both for the first load and for each timed reload, so each time the request follows
        // the current useBackupAd value.
        if (!AppUtils.isActivityValid(activity)) {
            return;
        }
        FullScreenAdCallback callback = new FullScreenAdCallback() {
            @Override
            public void onAdLoaded(List<FeedAd> list) {
                Logger.printObject("合成视频：大图广告加载成功");
                PropEvent event1 = new PropEvent();
                event1.pageName = "make";
                event1.type = "feedad";
                event1.eventId = "request";
                event1.status = "success";
                CommonStatistics.logEvent(event1);
                // Only the first returned ad is used; it replaces the field and is rendered into
                // the container.
                if (list != null && list.size() > 0) {
                    feedAd = list.get(0);
                    showFeedAd(activity, adContainer);
                }
            }

            @Override
            public void onError(int code, String msg) {
                if (useBackupAd) {
                    Logger.printObject("合成视频：次源大图广告onError-code:" + code + "--msg:" + msg);
                } else {
                    Logger.printObject("合成视频：主源大图广告onError-code:" + code + "--msg:" + msg);
                }
                PropEvent event1 = new PropEvent();
                event1.pageName = "make";
                event1.type = "feedad";
                event1.eventId = "request";
                event1.status = "fail";
                HashMap<String, String> params = new HashMap<>(3);
                params.put("code", String.valueOf(code));
                params.put("message", msg);
                // The source is taken from the request in use when the error arrived, which is the
                // backup once the fallback has switched.
                if (getCurrentAdRequest() != null) {
                    params.put("source", String.valueOf(getCurrentAdRequest().source));
                }
                CommonStatistics.logEventWithParams(event1, params);
                // Falls back once: a backup failure ends the chain, and a main failure also ends
                // it when no backup request exists.
                if (useBackupAd) {
                    return;
                }
                if (backupAdRequest != null) {
                    useBackupAd = true;
                    loadFeedAd(activity, adContainer);//使用兜底广告重新请求广告
                }
            }
        };
        PropEvent event1 = new PropEvent();
        event1.pageName = "make";
        event1.type = "feedad";
        event1.eventId = "request";
        CommonStatistics.logEvent(event1);

        // The callback above handles both success and the fallback.
        AdManager2.getInstance(activity).loadNativeAd(getCurrentAdRequest(), callback);
    }

    /**
     * On success, only KOUKOU and KADIAN log an event. On failure, a general event with the error
     * and the template id is logged first, then the type-specific one; for example, a failing
     * ALL_RENDER_TYPE logs only the general event.
     */
    private void reportRenderResult(int renderType, boolean success, ITemplateEntity entity, String error) {
        if (success) {//成功上报
            if (renderType == KOUKOU_RENDER_TYPE) {
                PropEvent event = new PropEvent();
                event.pageName = "koukou";
                event.type = "make";
                event.eventId = "compose";
                event.status = "success";
                CommonStatistics.logEvent(event);
            } else if (renderType == KADIAN_RENDER_TYPE) {
                PropEvent event = new PropEvent();
                event.pageName = "kadian";
                event.type = "make";
                event.eventId = "compose";
                event.status = "success";
                CommonStatistics.logEvent(event);
            }
        } else {//失败上报
            PropEvent event0 = new PropEvent();
            event0.pageName = "all";
            event0.type = "make";
            event0.eventId = "compose";
            event0.status = "fail";
            HashMap<String, String> params = new HashMap<>(2);
            params.put("error", error);
            if (entity != null) {
                params.put("id", String.valueOf(entity.getTemplateId()));
            }
            CommonStatistics.logEventWithParams(event0, params);
            if (renderType == KOUKOU_RENDER_TYPE) {
                PropEvent event = new PropEvent();
                event.pageName = "koukou";
                event.type = "make";
                event.eventId = "compose";
                event.status = "fail";
                CommonStatistics.logEvent(event);
            } else if (renderType == KADIAN_RENDER_TYPE) {
                PropEvent event = new PropEvent();
                event.pageName = "kadian";
                event.type = "make";
                event.eventId = "compose";
                event.status = "fail";
                CommonStatistics.logEvent(event);
            }
        }
    }

    /**
     * 展示大图广告
     */
    private void showFeedAd(FragmentActivity activity, FrameLayout adContainer) {
        // Does nothing if no ad has loaded. The listener handles display, click tracking and the
        // timed reload chain.
        if (feedAd != null) {
            feedAd.setActivity(activity);
            feedAd.setViewListener(new FeedAd.NativeAdViewListener() {
                @Override
                public void onRenderFail(View adView, String message, int errorCode) {
                    Logger.printObject("合成视频：大图广告展示失败");
                }

                @Override
                public void onAdClick(View adView, int interactionType) {
                    // Makes finishComposeIfReady hold navigation until setRenderVisible(true) is
                    // called.
                    adClicked = true;
                    Logger.printObject("合成视频：大图广告onAdClicked");
                    PropEvent event0 = new PropEvent();
                    event0.pageName = "make";
                    event0.type = "feedad";
                    event0.eventId = "click";
                    CommonStatistics.logEvent(event0);
                }

                @Override
                public void onAdShow(View adView, int adType) {
                    // The count survives reloads because it lives on the ViewModel; after the
                    // third show, no further reload is scheduled.
                    feedAdShowCount++;
                    Logger.printObject("合成视频：大图广告onAdShow，第" + feedAdShowCount + "轮");
                    PropEvent event0 = new PropEvent();
                    event0.pageName = "make";
                    event0.type = "feedad";
                    event0.eventId = "show";
                    CommonStatistics.logEvent(event0);

                    if (feedAdShowCount >= MAX_FEED_AD_SHOW_COUNT) {
                        return;
                    }
                    // Waits 5 seconds, then reloads on the main scheduler. Each new timer replaces
                    // the field, so onCleared disposes only the latest one.
                    feedAdDisposable = Observable.timer(5, TimeUnit.SECONDS)
                            .subscribeOn(IoScheduler.get())
                            .observeOn(MainScheduler.get())
                            .subscribe(aLong -> reloadFeedAd(activity, adContainer, aLong)
                                    , throwable -> throwable.printStackTrace());
                }

                @Override
                public void onRenderSuccess(View adView, float width, float height) {
                    Logger.printObject("合成视频：大图广告展示成功");
                    // Removes the previous ad view from the container before adding the newly
                    // rendered one.
                    if (adContainer != null) {
                        adContainer.removeAllViews();
                        adContainer.addView(adView);
                    }
                }

                // The timer value is ignored. The reload goes through loadFeedAd, so it uses the
                // current main or backup request.
                private void reloadFeedAd(FragmentActivity activity, FrameLayout adContainer, Long aLong) throws Exception {
                    loadFeedAd(activity, adContainer);
                }
            });
            feedAd.render();
        }
    }

    /**
     * Setting this to true makes finishComposeIfReady wait until setRenderVisible(true) is called.
     */
    public void setAdClicked(boolean isAdClicked) {
        this.adClicked = isAdClicked;
    }

    /**
     * Builds and commits the template, then starts rendering to a new output path. The listener
     * drives progress, reports results and, on success, triggers finishComposeIfReady; any
     * exception during setup posts status 1.
     */
    public void composeVideo(final FragmentActivity activity, String sxResJson, ITemplateEntity entity, int renderType) {
        try {
            templateEntity = entity;
            // All settings are applied before commit, and the committed template is what the
            // renderer receives.
            SXTemplate template = new SXTemplate(entity.getTemplatePath(), SXTemplate.TemplateUsage.kForRender);
            template.setReplaceableJson(sxResJson);
            template.setResolutionRatio(ResolutionUtils.instance.getRatio(GalleryConfig.getResolution()));
            template.setDrawTextCacheDir(getEditorVideoDir());
            template.enableSourcePrepare();
            template.commit();
            // Reset for each run so the simulated progress and the single-finish guard start
            // fresh.
            renderProgress = 0;
            isProcessing = false;
            outputPath = VideoPathHelper.INSTANCE.newVideoPath();
            final SXTemplateRender renderer = new SXTemplateRender(template, "", outputPath);
            renderer.setBitrateFactor(GalleryConfig.getBitrateFactor());
            //渲染完成后，无论成功与否都上报结果
            renderer.setRenderListener(new SXRenderListener() {
                @Override
                public void onCancel() {
                    progressLiveData.setValue(-1);
                }

                @Override
                public void onStart() {
                    startTime = System.currentTimeMillis();
                    // Only KADIAN renders log a start event, and its type includes the number of
                    // media items; for example, 4 items gives make4.
                    if (KADIAN_RENDER_TYPE != renderType || entity == null) {
                        return;
                    }
                    if (entity.getMediaList() != null) {
                        PropEvent event = new PropEvent();
                        event.pageName = "kadian";
                        event.type = "make" + entity.getMediaList().size();
                        CommonStatistics.logEvent(event);
                    }
                }

                @Override
                public void onFinish(boolean isSuccess, String error) {
                    // Set before the success check so finishComposeIfReady can proceed now or on a
                    // later call; a failure posts -1 instead.
                    renderFinished = true;
                    Logger.printObject("合成页：合成耗时：" + (System.currentTimeMillis() - startTime));
                    //此片段为合成成功、失败上报
                    reportRenderResult(renderType, isSuccess, entity, error);
                    if (isSuccess) {
                        finishComposeIfReady(activity);
                    } else {
                        Logger.printObject("合成页：合成失败" + error);
                        progressLiveData.setValue(-1);
                    }
                }

                @Override
                public void onUpdate(int percent) {
                    // Kept so the simulated progress after rendering continues from the last real
                    // value.
                    renderProgress = percent;
                    progressLiveData.setValue(renderProgress);
                }
            });
            renderer.start();
        } catch (Exception e) {
            e.printStackTrace();
            statusLiveData.setValue(1);
        }
    }

    public void goToResultPage(final FragmentActivity activity, boolean checkAd) {
        // Posts status 1 and stops when anything the result page needs is missing.
        if (TextUtils.isEmpty(outputPath) || videoFile == null || templateEntity == null || !AppUtils.isActivityValid(activity)) {
            //关键信息缺失，不能跳转
            statusLiveData.setValue(1);
            return;
        }
        //释放模板相关资源
        templateEntity.setMediaList(null);
        templateEntity.setSelectPositionList(null);

        // checkAd is true on paths where no reward video played, and false after the reward video
        // closed or failed to play.
        AppServiceHelper.openVideoEditor(activity, outputPath,
                videoFile.getAbsolutePath(), templateEntity.getTemplateId(),
                templateEntity.getFrom(), templateEntity.getTemplateName(),
                JsonUtils.toJson(templateEntity), checkAd);
        // The gallery scan uses the render output path, not the local copy.
        File outputFile = new File(outputPath);
        if (outputFile.exists()) {
            saveVideoToGallery(activity, outputFile.getAbsolutePath());
        }
        statusLiveData.setValue(3);//合成成功，结束页面

    }

    /**
     * 初始化激励视频广告
     */
    public void prepareRewardAd(FragmentActivity activity) {
        // Two gates: the local and server prefs first, then RewardGate.canShow(true). The request
        // is sent only when both pass, and onRenderComplete reads rewardAdEnabled again.
        rewardAdEnabled = shouldShowRewardAd();
        if (rewardAdEnabled) {
            // 是否允许展示
            rewardAdEnabled = RewardGate.canShow(true);
        }
        if (rewardAdEnabled) {
            //可以展示，请求广告
            Logger.printObject("合成页：准备展示激励视频广告");
            requestRewardAd(activity, false);
        }
    }

    public boolean getRenderVisible() {
        return renderVisible;
    }

    /**
     * 合成完成请求大图广告
     */
    public void initFeedAd(final FragmentActivity activity, FrameLayout adContainer) {
        // Needs a live activity and a container; the requests are rebuilt from config on each
        // call.
        if (!AppUtils.isActivityValid(activity)) {
            return;
        }
        if (adContainer == null) {
            return;
        }
        loadAdRequests();
        // With useBackupAd false this is the main request, so no load starts when only a backup is
        // configured.
        if (getCurrentAdRequest() == null) {
            // 没有请求的广告，不请求广告
            Logger.printObject("合成视频：请求广告源为空");
            return;
        }
        loadFeedAd(activity, adContainer);
    }

    /**
     * 合成结束后处理生成文件并跳转结果页
     */
    public void finishComposeIfReady(final FragmentActivity activity) {
        // 合成未结束
        if (!renderFinished) {
            Logger.printObject("合成页：视频合成未结束");
            return;
        }
        // 点了广告跳转还未返回，等待广告跳转
        if (adClicked && !renderVisible) {
            Logger.printObject("合成页：点过广告跳转还未返回");
            return;
        }

        // 已完成正在处理中
        if (isProcessing) {
            Logger.printObject("合成页：已完成正在处理中，过滤");
            return;
        }
        // Set before the asynchronous work starts, so repeated calls during the copy are filtered
        // out.
        isProcessing = true;
        AppServiceHelper.refreshHome();
        // Copies the output on the IO scheduler, then continues on the main scheduler with
        // onRenderComplete, or with handleComposeError when the copy or the completion step
        // throws.
        finishDisposable = Observable.<File>create(emitter -> {
            emitOutputFile(emitter);
        }).subscribeOn(IoScheduler.get())
                .observeOn(MainScheduler.get())
                .subscribe(file -> onRenderComplete(activity, file),
                        e -> handleComposeError(e));
    }

    // 渲染是否返回
    public void setRenderVisible(boolean renderVisible) {
        this.renderVisible = renderVisible;
    }

    @Override
    protected void onCleared() {
        super.onCleared();
        // Stops the feed reload timer, the simulated progress and the finishing subscription so
        // none of them post after the ViewModel is cleared.
        if (feedAdDisposable != null) {
            feedAdDisposable.dispose();
            feedAdDisposable = null;
        }
        if (progressDisposable != null) {
            progressDisposable.dispose();
            progressDisposable = null;
        }
        if (finishDisposable != null) {
            finishDisposable.dispose();
            finishDisposable = null;
        }
        videoFile = null;
        rewardVideoListener = null;
        // The play callback is detached so that a late ad event cannot reach this cleared ViewModel.
        if (rewardAd != null) {
            rewardAd.setRewardAdCallback(null);
            rewardAd = null;
        }
        // The feed ad is destroyed, while the reward wrapper only has its callback detached.
        if (feedAd != null) {
            feedAd.destroy();
            feedAd = null;
        }
        // Cache deletion runs off the main thread.
        ThreadPool.getInstance().execute(() -> {
            // 清空纹理缓存文件
            clearEditorCache();
        });
    }

    public void showRewardOrFinish(final FragmentActivity activity) {
        // Posts status 1 if the activity is gone.
        if (!AppUtils.isActivityValid(activity)) {
            statusLiveData.setValue(1);
            return;
        }
        // A wrapper that exists but is not valid counts as no ad and opens the result page with
        // checkAd true.
        if (rewardAd != null && rewardAd.isValid()) {
            rewardAd.setRewardAdCallback(new RewardAdCallback() {
                @Override
                public void onAdShow() {
                    // Marks the ad as exposed so onRenderComplete will not prompt again.
                    rewardAdShown = true;
                    Logger.printObject("合成页：广告曝光");
                    PropEvent event = new PropEvent();
                    event.pageName = "make";
                    event.type = "jiliad";
                    event.eventId = "request";
                    event.status = "success";
                    CommonStatistics.logEvent(event);

                    if (rewardAdRequest == null) {
                        return;
                    }
                    // Sources 2 and 1 each log their own per-source show event; other sources log
                    // only the common one.
                    if (rewardAdRequest.source == 2) {
                        PropEvent event1 = new PropEvent();
                        event1.pageName = "make";
                        event1.type = "pangolinJiliad";
                        event1.eventId = "show";
                        CommonStatistics.logEvent(event1);
                    } else if (rewardAdRequest.source == 1) {
                        PropEvent event1 = new PropEvent();
                        event1.pageName = "make";
                        event1.type = "qqJiliad";
                        event1.eventId = "show";
                        CommonStatistics.logEvent(event1);
                    }
                    // An extra success event is logged when the ad shown came through the
                    // fallback.
                    if (useBackupAd) {
                        PropEvent event2 = new PropEvent();
                        event2.pageName = "make";
                        event2.type = "optional";
                        event2.eventId = "request";
                        event2.status = "success";
                        CommonStatistics.logEvent(event2);
                    }
                }

                @Override
                public void onAdVideoBarClick() {
                    Logger.printObject("合成页：点击广告");
                    PropEvent event = new PropEvent();
                    event.pageName = "make";
                    event.type = "jiliad";
                    event.eventId = "click";
                    event.status = "success";
                    CommonStatistics.logEvent(event);
                    if (rewardAdRequest == null) {
                        return;
                    }
                    // The same per-source split as for the show events, here for clicks.
                    if (rewardAdRequest.source == 2) {
                        PropEvent event1 = new PropEvent();
                        event1.pageName = "make";
                        event1.type = "pangolinJiliad";
                        event1.eventId = "click";
                        CommonStatistics.logEvent(event1);
                    } else if (rewardAdRequest.source == 1) {
                        PropEvent event1 = new PropEvent();
                        event1.pageName = "make";
                        event1.type = "qqJiliad";
                        event1.eventId = "click";
                        CommonStatistics.logEvent(event1);
                    }
                }

                @Override
                public void onSkippedVideo() {
                    PropEvent event = new PropEvent();
                    event.pageName = "make";
                    event.type = "jiliad";
                    event.eventId = "skip";
                    CommonStatistics.logEvent(event);
                    Logger.printObject("合成页：跳过视频");
                }

                @Override
                public void onAdClose() {
                    // Closing the ad and a playback error both end in the result page with checkAd
                    // false.
                    goToResultPage(activity, false);
                }

                @Override
                public void onVideoComplete() {
                    PropEvent event = new PropEvent();
                    event.pageName = "make";
                    event.type = "jiliad";
                    event.eventId = "finish";
                    CommonStatistics.logEvent(event);
                }

                @Override
                public void onVideoError() {
                    Logger.info("合成页：视频播放错误");
                    goToResultPage(activity, false);
                }

                @Override
                public void onRewardVerify() {

                }
            });
            Logger.printObject("合成页：请求显示广告");
            rewardAd.showRewardVideo(activity);
        } else {
            // 无广告，直接跳转结果页
            goToResultPage(activity, true);
        }
    }
}

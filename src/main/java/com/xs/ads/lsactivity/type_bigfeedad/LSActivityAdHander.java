/*
 * Runs a lock-screen feed that alternates feed ads and news items in one container, driven
 * entirely by ShowNext messages posted to this Handler. Each ShowNext reads the next slot of the
 * configured order and then shows content for that slot. An ad slot takes an ad from a static pool
 * shared by all instances, or starts a live load when the pool is empty. A news slot loads a
 * single news item. Ad shows and news shows post the next ShowNext after a delay, while news
 * errors, empty news results and ad render or video failures post it at once. The activity and
 * container are held weakly, and the callbacks check them before touching views.
 */
package com.xs.ads.lsactivity.type_bigfeedad;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.baidu.mobads.sdk.api.IBasicCPUData;
import com.umeng.analytics.MobclickAgent;
import com.xs.ads.lsactivity.data.DataUtils;
import com.xs.ads.lsactivity.helper.ViewHelper;
import com.xs.ads.receive.LSHelper;
import com.syridor.inside.api.common.BaseConfig;
import com.syridor.inside.api.common.CustomDislikeDialog;
import com.syridor.live.support.AdManager2;
import com.syridor.live.support.AdRequest;
import com.syridor.live.support.AppLogger;
import com.syridor.live.support.BigNewsAdListener;
import com.syridor.live.support.BigNewsAdLoader;
import com.syridor.live.support.BigNewsAdView;
import com.syridor.live.support.FeedAd;
import com.syridor.live.support.FullScreenAdCallback;
import com.syridor.live.support.NetworkMonitor2;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

/**
 * 由于情况比较复杂，AD和NEWS定时轮流显示的话，逻辑上太复杂，
 * 就直接用handler作为消息队列来控制显示，即handler sendMessage(1)
 */
public class LSActivityAdHander extends Handler {
    /**
     * handleMessage acts only on this message code; any other what value has no effect.
     */
    public static final int ShowNext = 1;

    /**
     * Static, so shared by every instance; each is replaced only when the config carries a
     * non-empty id, otherwise it keeps whatever an earlier construction set, or null.
     */
    private static AdRequest options, bakOptions;//请求广告需要信息

    private WeakReference<LSActivity> lksActivityWeakReference;

    private WeakReference<ViewGroup> adContainer;

    //展示顺序：1 为广告，其他为新闻
    private List<Integer> showOrder;
    /**
     * Ad slots advance only in onAdShow, and news slots advance in both news callbacks, so a
     * failed ad tries the same slot again.
     */
    private int currentShowIndex = 0;

    /**
     * Seconds; any value at or below 5 is raised to 5 in getAdShowDuration.
     */
    private int showDuration = 5;
    /**
     * Once this many ads have shown, onAdShow stops scheduling the next item.
     */
    private int showMaxCount = 10;
    /**
     * Counts onAdShow calls for this instance and is not reset anywhere here.
     */
    private int alreadShowFeedAdCount = 0;
    /**
     * Ads asked for per load, which the config may set to 1 to 3; also the count used for request
     * failure events.
     */
    private int requestAdCountPerTime = 2;

    /**
     * Static pool shared by all instances; onAdLoaded replaces its content and handleMessage takes
     * ads from the head.
     */
    private static LinkedList<FeedAd> adList = new LinkedList<>();//广告池子
    private long lastAdShowTime = -1;//防止上次输广告还木显示完，这次又set进来了

    /**
     * Config values override the defaults only when positive, and the per-load count only when it
     * is 1 to 3, so a configured 5 keeps the default 2. Both requests use the screen width in dp
     * read from the activity just wrapped.
     */
    public LSActivityAdHander(LSActivity lsActivity, BaseConfig lsConfig, ViewGroup adContainer) {
        lksActivityWeakReference = new WeakReference<>(lsActivity);
        this.adContainer = new WeakReference<>(adContainer);
        if (lsConfig != null) {//广告配置
            if (lsConfig.showMaxCount > 0) {
                showMaxCount = lsConfig.showMaxCount;
            }
            if (lsConfig.showDuration > 0) {
                showDuration = lsConfig.showDuration;
            }
            if (lsConfig.requestAdCountPerTime > 0 && lsConfig.requestAdCountPerTime <= 3) {
                requestAdCountPerTime = lsConfig.requestAdCountPerTime;
            }
            if (!TextUtils.isEmpty(lsConfig.adverId)) {
                options = new AdRequest(lsConfig.source, lsConfig.adverId, requestAdCountPerTime, ViewHelper.getAndroiodScreenWidthByDp(lksActivityWeakReference.get()), 0);
            }
            if (!TextUtils.isEmpty(lsConfig.bakAdId)) {
                bakOptions = new AdRequest(lsConfig.bakAdSource, lsConfig.bakAdId, requestAdCountPerTime, ViewHelper.getAndroiodScreenWidthByDp(lksActivityWeakReference.get()), 0);
            }
        }
        showOrder = DataUtils.getLksAdPlaceholder();
    }


    /**
     * 至少展示5秒，实际展示为 （showDuration + 0~3秒偏移 + 视频额外3秒）秒 + 毫秒偏移
     */
    private long getAdShowDuration(boolean isVideo) {
        // Any duration at or below 5 becomes 5, so zero and negative values also give 5 seconds.
        int showTime = showDuration <= 0 ? 0 : showDuration;
        if (showTime <= 5) {
            showTime = 5;
        }
        long now = System.currentTimeMillis();
        long rootShowtime = now % 1000;
        // now % 10 is 0 to 9, so this gives 0 to 3 extra seconds, taken from the same clock read
        // as the millisecond offset.
        long focus = (now % 10) % 4;
        // With showDuration 8 and now ending in 237 ms, rootShowtime is 237, now % 10 is 7 so
        // focus is 3, and a video gives (8 + 3 + 3) * 1000 + 237 = 14237 ms.
        return (showTime + focus + (isVideo ? 3 : 0)) * 1000 + rootShowtime;
    }

    /**
     * Used by both the main load and the backup retry, so a failed backup load also comes back to
     * onError, where the retry count blocks another retry.
     */
    private FullScreenAdCallback adCallback = new FullScreenAdCallback() {
        @Override
        public void onAdLoaded(List<FeedAd> adList) {
            if (adList != null && adList.size() > 0) {
                AppLogger.info("锁屏：onAdLoad " + adList.size());
                // The pool is replaced, not appended to.
                LSActivityAdHander.adList.clear();
                LSActivityAdHander.adList.addAll(adList);
                if (lksActivityWeakReference != null) {
                    // One success event per ad received, then one failure event per ad short of
                    // the requested count; with 3 requested and 1 received that is one success and
                    // two failures.
                    for (int i = 0; i < adList.size(); i++) {
                        MobclickAgent.onEvent(lksActivityWeakReference.get(), "osSpg_feedad_request_success");
                    }
                    if (adList.size() < requestAdCountPerTime) {
                        int failCount = requestAdCountPerTime - adList.size();
                        for (int i = 0; i < failCount; i++) {
                            MobclickAgent.onEvent(lksActivityWeakReference.get(), "osSpg_feedad_request_fail");
                        }
                    }
                }
                // Resetting lets a later failure use the backup slot again.
                retryLoadAdCount = 0;
            } else {
                // An empty success is handled like a failure, so the backup retry can run.
                // Like a failure, it posts no ShowNext.
                onError(-2010, "锁屏：加载广告成功但为空");
                return;
            }
            // The waiting ad slot had not advanced its index, so this message returns to the same
            // slot and now polls the filled pool.
            sendEmptyMessage(ShowNext);
        }

        @Override
        public void onError(int code, String message) {
            AppLogger.info("锁屏：onError code=" + code + "  msg=" + message);
            // Returns before logging, so a gone activity gets no events and no retry.
            if (lksActivityWeakReference == null || lksActivityWeakReference.get() == null || lksActivityWeakReference.get().isFinishing()) {
                return;
            }
            // Logs one failure event per requested ad, each carrying the code and message.
            for (int i = 0; i < requestAdCountPerTime; i++) {
                HashMap map = new HashMap<>();
                map.put("code", code);
                map.put("msg", message);
                MobclickAgent.onEvent(lksActivityWeakReference.get(), "osSpg_feedad_request_fail", map);
            }
            // At most one backup attempt between successful loads, and only with a network and a
            // backup slot id.
            if (NetworkMonitor2.getInstance().isNetworkAvailable() && retryLoadAdCount < 1 && bakOptions != null && bakOptions.slotId != null) {
                retryLoadAdCount++;
                AdManager2.getInstance(lksActivityWeakReference.get()).loadNativeAd(bakOptions, adCallback);
            }
        }
    };

    private int retryLoadAdCount = 0;//备用广告重试次数

    /**
     * Milliseconds a news item stays before the next ShowNext is handled.
     */
    private int dedayShowNextmillis = 5000;//新闻展示后切换下一条的延时

    @Override
    public void handleMessage(@NonNull Message msg) {
        super.handleMessage(msg);
        if (msg.what == ShowNext) {
            // lastAdShowTime starts at -1, so the first message passes. A dropped message is not
            // re-posted, so the rotation goes on only through messages already queued, such as the
            // delayed one from onAdShow, which waits at least 5000 ms.
            if (System.currentTimeMillis() - lastAdShowTime < 3000) {
                AppLogger.info("锁屏：广告展示不足3秒，过滤");
                return;
            }
            if (lksActivityWeakReference.get() == null || lksActivityWeakReference.get().isFinishing()) {
                AppLogger.info("锁屏：已销毁，不展示下个广告");
                return;
            }
            // Wraps the order, so with three slots index 3 goes back to 0; with an empty order the
            // next line falls back to an ad.
            if (currentShowIndex >= showOrder.size()) {
                currentShowIndex = 0;
            }
            int feedType = showOrder != null && showOrder.size() > currentShowIndex ? showOrder.get(currentShowIndex) : 1;
            AppLogger.info("锁屏：将显示" + (feedType == 1 ? "广告" : "新闻"));
            if (feedType == 1) {
                // poll removes the head. An empty pool starts a live request whose onAdLoaded fills
                // the pool and posts ShowNext, which comes back through this branch.
                FeedAd currentFeedAd = adList.poll();
                if (currentFeedAd == null) {
                    AppLogger.info("锁屏：实时请求广告");
                    AdManager2.getInstance(lksActivityWeakReference.get()).loadNativeAd(options, adCallback);
                } else {
                    AppLogger.info("锁屏：使用广告池数据");
                    currentFeedAd.setVideoListener(new FeedAd.VideoListener() {
                        @Override
                        public void onProgressUpdate(long current, long duration) {
                        }

                        @Override
                        public void onVideoStart() {
                            AppLogger.info("锁屏：onVideoStart");
                        }

                        @Override
                        public void onVideoPause() {
                            AppLogger.info("锁屏：onVideoPause");
                        }

                        @Override
                        public void onVideoResume() {
                            AppLogger.info("锁屏：onVideoResume");
                        }

                        @Override
                        public void onVideoComplete() {
                            AppLogger.info("锁屏：onVideoComplete");
                        }

                        @Override
                        public void onVideoError() {
                            // Posted without advancing the index, so the same ad slot takes the
                            // next pooled ad or starts a live load.
                            LSActivityAdHander.this.sendEmptyMessage(ShowNext);
                            AppLogger.info("锁屏：onVideoError");
                        }

                        @Override
                        public void onVideoCache() {
                            AppLogger.info("锁屏：onVideoCache");
                        }
                    });
                    currentFeedAd.setViewListener(new FeedAd.NativeAdViewListener() {
                        @Override
                        public void onAdShow(View view, int adType) {
                            alreadShowFeedAdCount++;
                            AppLogger.info("锁屏：onAdShow type=" + adType);
                            umengEvent("osSpg_feedad_show");
                            lastAdShowTime = System.currentTimeMillis();//解决广告展示过快问题
                            if (currentFeedAd != null && lksActivityWeakReference != null && lksActivityWeakReference.get() != null && !lksActivityWeakReference.get().isFinishing() && LSActivity.isShowing) {
                                boolean isVideo = currentFeedAd.isVideo();
                                long time = getAdShowDuration(isVideo);
                                if (LSActivity.isShowing) {
                                    // With showMaxCount 10, the tenth show makes the count 10 and
                                    // no further ShowNext is scheduled from here.
                                    if (alreadShowFeedAdCount < showMaxCount) {
                                        sendEmptyMessageDelayed(ShowNext, time);
                                        AppLogger.info("锁屏：" + time + "毫秒后展示下一条广告");
                                    } else {//超出展示次数则不再展示下一条
                                        AppLogger.info("锁屏:大图广告超出展示次数" + alreadShowFeedAdCount);
                                    }
                                } else {
                                    AppLogger.info("锁屏：界面销毁，不展示下一条广告");
                                }
                            }
                            // Advanced even when nothing is scheduled, so any later ShowNext moves
                            // to the next slot.
                            currentShowIndex++;
                        }

                        @Override
                        public void onAdClick(View view, int adType) {
                            umengEvent("osSpg_feedad_click");
                            LSHelper.isLKSClose = true;
                            AppLogger.info("锁屏：onAdClicked");
                        }

                        @Override
                        public void onRenderSuccess(View view, float width, float height) {
                            AppLogger.info("锁屏：onRenderSuccess");
                            //广告渲染成功
                            if (lksActivityWeakReference == null || lksActivityWeakReference.get() == null || lksActivityWeakReference.get().isFinishing()
                                    || adContainer == null || adContainer.get() == null) {
                                AppLogger.info("锁屏：界面已销毁，不再继续渲染");
                                return;
                            }
                            // Replaces whatever the container held, ad or news, with the rendered
                            // view.
                            adContainer.get().removeAllViews();
                            adContainer.get().addView(view);
                        }

                        @Override
                        public void onRenderFail(View view, String msg, int code) {
                            AppLogger.info("锁屏：onRenderFail");
                            // Like a video error, this tries the same slot again at once.
                            LSActivityAdHander.this.sendEmptyMessage(ShowNext);
                            AppLogger.info("锁屏：onRenderFail");
                        }
                    });

                    // The dislike dialog needs a live activity; without one the ad renders without
                    // it.
                    if (lksActivityWeakReference != null && lksActivityWeakReference.get() != null) {
                        currentFeedAd.setDislikeDialog(lksActivityWeakReference.get(), new CustomDislikeDialog.DislikeCallback(false) {
                            @Override
                            public void onShow() {
                                AppLogger.info("锁屏：DislikeDialog onShow");
                            }

                            @Override
                            public void onDismiss2() {
                                AppLogger.info("锁屏：DislikeDialog onCancel");
                                umengEvent("osSpg_feedad_close_click");
                            }
                        });
                    }

                    // Rendering starts only after every listener is attached, so its show and
                    // render callbacks reach them.
                    currentFeedAd.render();
                }
            } else {
                BigNewsAdLoader.getInstance(lksActivityWeakReference.get()).loadAd(1022, 1, new BigNewsAdListener() {
                    @Override
                    public void onAdLoaded(List<IBasicCPUData> mAdList) {
                        if (lksActivityWeakReference == null || lksActivityWeakReference.get() == null || lksActivityWeakReference.get().isFinishing()
                                || adContainer == null || adContainer.get() == null) {
                            AppLogger.info("锁屏：销毁，不再展示新闻");
                            return;
                        }
                        umengEvent("osSpg_bigNews_request_success");
                        // Advanced before the empty check, so an empty result moves straight to
                        // the next slot.
                        currentShowIndex++;
                        if (mAdList == null || mAdList.size() == 0) {
                            sendEmptyMessage(ShowNext);
                        } else {
                            adContainer.get().removeAllViews();
                            BigNewsAdView adView = new BigNewsAdView(lksActivityWeakReference.get(), mAdList.get(0), "osSpg_bigNews_click");
                            adContainer.get().addView(adView.getView());
                            umengEvent("osSpg_bigNews_show");
                            // The next slot follows after dedayShowNextmillis, 5000 ms by default.
                            sendEmptyMessageDelayed(ShowNext, dedayShowNextmillis);
                        }
                    }

                    @Override
                    public void onAdError(String msg, int code) {
                        // A news error skips to the next slot at once instead of retrying it.
                        currentShowIndex++;
                        sendEmptyMessage(ShowNext);
                        umengEvent("osSpg_bigNews_request_fail");
                    }
                });
            }
        }

    }

    private void umengEvent(String key) {
        // The event is silently skipped when the activity is gone or the key is empty.
        if (lksActivityWeakReference != null && lksActivityWeakReference.get() != null && !TextUtils.isEmpty(key)) {
            MobclickAgent.onEvent(lksActivityWeakReference.get(), key);
        }
    }
}

/*
 * Lock-screen activity that shows a clock, phone, gallery and camera shortcuts, an optional feed
 * ad, a delayed clean-scan view and an unlock area. During creation it may preload an unlock
 * splash ad into the static splashAd, first with the main ad id and, after one error, with the
 * backup id. Tapping a shortcut, the unlock area or the clean view sets LSHelper.isLKSClose, which
 * makes later instances finish at once. Unlocking or backing out may then open OSplashActivity.
 */
package com.xs.ads.lsactivity.type_bigfeedad;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.xs.ads.lsactivity.R;
import com.xs.ads.lsactivity.common.BaseLSActivity;
import com.xs.ads.lsactivity.data.DataUtils;
import com.xs.ads.receive.CheckShowHelper;
import com.xs.ads.receive.LSHelper;
import com.xs.ads.splash.OSplashActivity;
import com.syridor.inside.api.common.BaseConfig;
import com.syridor.inside.ui.CleanUiProxy;
import com.syridor.live.support.AppLogger;
import com.syridor.live.support.SplashAdCallback;
import com.syridor.live.support.AdManager2;
import com.syridor.live.support.SplashAdRequest;
import com.syridor.live.support.SplashAdWrapper;

public class LSActivity extends BaseLSActivity implements View.OnClickListener {

    public static String tag = "LkSActivity"; //log标识
    private LSActivityAdHander LSActivityAdHander;
    private ViewGroup adContainer;
    private View cleanScanView;
    private BaseConfig feedExpressAd;
    private TextView currentTime;
    private TextView currentDate;
    private long firstOnResumeTime = -1;
    private boolean firstOnCreate = true;
    /**
     * Static, so it reflects whichever instance last resumed and is cleared by any instance's
     * onPause, onStop or onDestroy.
     */
    public static boolean isShowing = false;
    private long lastOnResumeTime = -1;
    private FrameLayout flCleanLayout;
    private Object presenter;
    /**
     * Switches the splash request to the backup id. It is set once, after the first load error,
     * which limits the retry to a single attempt.
     */
    private boolean loadSplashUseBakAdId = false;

    public static SplashAdWrapper splashAd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_xsls);
        // An earlier shortcut or unlock tap sets this flag, so a new instance closes without
        // building its views or loading ads.
        if (LSHelper.isLKSClose) {
            AppLogger.debug("锁屏界面重复过滤");
            finishSelf();
            return;
        }
        initViews();
        feedExpressAd = DataUtils.getLKSFeedExpressAd();
        // The ad handler exists only when the feed ad config is present and switched on, and
        // onResume checks it for null before use.
        if (feedExpressAd != null && feedExpressAd.switchX == 1) {
            LSActivityAdHander = new LSActivityAdHander(LSActivity.this, feedExpressAd, adContainer);
        }
        if(CheckShowHelper.checkLockSplashShow()){
            loadOSplash();
        }
    }

    private SplashAdRequest getSplashOption(){
        SplashAdRequest splashOption = null;
        try{
            // Any exception in this block is caught and returns null, which loadOSplash treats as
            // nothing to load.
            BaseConfig lks_splash = AdManager2.getInstance(getApplicationContext()).getSwitchConfig().lks_splash.splash;
            if (lks_splash != null) {
                if (!loadSplashUseBakAdId && !TextUtils.isEmpty(lks_splash.adverId)) {
                    splashOption = new SplashAdRequest(lks_splash.source, lks_splash.adverId,1080,1920);
                    AppLogger.debugTagged(tag,"解锁开屏：使用主源加载解锁开屏广告：" + splashOption.slotId);
                } else if (loadSplashUseBakAdId && !TextUtils.isEmpty(lks_splash.bakAdId)){
                    splashOption = new SplashAdRequest(lks_splash.bakAdSource, lks_splash.bakAdId,1080,1920);
                    AppLogger.debugTagged(tag,"解锁开屏：使用备用源加载解锁开屏广告：" + splashOption.slotId);
                }
                splashOption.scene = "osgg_kaiping";
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        return splashOption;
    }

    private void initViews() {
        findViewById(R.id.unlockLayout).setOnClickListener(this);
        adContainer = (ViewGroup) findViewById(R.id.adContainer);
        findViewById(R.id.lsPhoneBtn).setOnClickListener(this);
        findViewById(R.id.lsPhotoBtn).setOnClickListener(this);
        findViewById(R.id.lsCameraBtn).setOnClickListener(this);
        flCleanLayout = (FrameLayout)findViewById(R.id.clean_scan_view);
        currentTime = (TextView) findViewById(R.id.currentTime);
        currentDate = (TextView) findViewById(R.id.currentDate);
        // The clean-scan view is built 800 ms later instead of during setup.
        flCleanLayout.postDelayed(() -> attachCleanScanView(), 800);
    }

    private void attachCleanScanView() {
        cleanScanView = CleanUiProxy.createView(this);
        presenter = CleanUiProxy.getPresenter(cleanScanView);
        if (cleanScanView != null) {
            flCleanLayout.addView(cleanScanView);
        }
        CleanUiProxy.setClickListener(cleanScanView, v -> LSHelper.isLKSClose = true);
        CleanUiProxy.bindPresenter(cleanScanView, presenter);
    }

    /**
     * 加载解锁开屏广告
     */
    private void loadOSplash() {
        SplashAdRequest splashAdRequest = getSplashOption();
        // Stops when there is no request or no slot id.
        if (splashAdRequest == null || TextUtils.isEmpty(splashAdRequest.slotId)) {
            return;
        }
        AdManager2.getInstance(getApplicationContext()).showSplashAd(this, splashAdRequest, new SplashAdCallback() {
            @Override
            public void onAdLoaded(SplashAdWrapper ad) {
                AppLogger.debugTagged(tag, "解锁开屏：广告预加载成功:" + splashAdRequest.slotId);
                // Keeps the wrapper only when it carries an ad, so splashAd is either null or
                // holds a loaded ad.
                if (ad != null && ad.getAd() != null) {
                    splashAd = ad;
                } else {
                    splashAd = null;
                }
            }

            @Override
            public void onTimeout() {

            }

            @Override
            public void onError(int code, String msg) {
                AppLogger.debugTagged(tag, "解锁开屏：广告预加载onError code-" + code + " 错误信息-" + msg);
                splashAd = null;

                //加载备用广告id
                if (!loadSplashUseBakAdId){
                    loadSplashUseBakAdId = true;
                    loadOSplash();
                }

            }
        });
    }

    /**
     * 展示解锁开屏
     */
    private void showLockSplash() {
        // The same check that gated the preload in onCreate is repeated when showing.
        if(CheckShowHelper.checkLockSplashShow()){
            OSplashActivity.CaUs(this);
        }
    }

    @Override
    public void finish() {
        super.finish();
    }

    public void finishSelf() {
        finish();
        // Zero transition animations make the close instant.
        overridePendingTransition(0, 0);
    }

    @Override
    public boolean needStatistics() {
        return true;
    }

    @Override
    public void updateTime() {
        // Skips the update if views are not bound yet, for example after the early finish in
        // onCreate.
        if(currentTime == null) return;
        currentTime.setText(LKSUtil.getCurrentTime());
        String[] dateWeek = LKSUtil.getDateAndWeekDay();
        currentDate.setText(dateWeek[0]+" "+dateWeek[1]);
    }

    @Override
    public void onBackFinish() {
        super.onBackFinish();
        showLockSplash();
    }

    @Override
    public void onHomeFinish() {
        super.onHomeFinish();
    }

    @Override
    public void onClick(View v) {
        if (v == null) return;
        int viewId = v.getId();
        if (viewId == R.id.lsPhoneBtn) {
            LSHelper.isLKSClose = true;
            LKSUtil.toCallApp(this);
            MobclickAgent.onEvent(this, "osSpg_call");
        } else if (viewId == R.id.lsPhotoBtn) {
            LSHelper.isLKSClose = true;
            LKSUtil.toPhotoApp(this);
            MobclickAgent.onEvent(this, "osSpg_album_click");
        } else if (viewId == R.id.lsCameraBtn) {
            LSHelper.isLKSClose = true;
            LKSUtil.toCameraApp(this);
            MobclickAgent.onEvent(this, "osSpg_shoot_click");
        }else if (viewId == R.id.unlockLayout) {
            LSHelper.isLKSClose = true;
            finishSelf();
            MobclickAgent.onEvent(this, "osSpg_unlock_click");
            showLockSplash();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // finish does not return from this method, so the rest of onResume still runs for this
        // resume.
        if(WebViewActivity.isShowing){
            AppLogger.debug("有webview在界面展示");
            finish();
        }
        isShowing = true;
        if(firstOnResumeTime == -1){
            firstOnResumeTime = System.currentTimeMillis();
        }
        // Refreshes the ad only if more than 10 s have passed since the last resume. On the first
        // resume lastOnResumeTime is -1, so the gap is always large enough. A resume 4 s after the
        // previous one sends no message 1.
        if(LSActivityAdHander != null && (System.currentTimeMillis() - lastOnResumeTime) > 10000){
            LSActivityAdHander.sendEmptyMessageDelayed(1, 100);
        }
        lastOnResumeTime = System.currentTimeMillis();

        // The first resume skips rebinding because attachCleanScanView binds the presenter itself
        // after its delay. Later resumes rebind.
        if (firstOnCreate) {
            firstOnCreate = false;
        } else {
            CleanUiProxy.bindPresenter(cleanScanView, presenter);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        isShowing = false;

        CleanUiProxy.setPresenter(cleanScanView, presenter);
    }

    @Override
    protected void onStop() {
        super.onStop();
        isShowing = false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        isShowing = false;
        // adContainer is still null when onCreate returned early, so clearing it is wrapped in a
        // catch.
        try{
            adContainer.removeAllViews();
        }catch (Exception e){
            e.printStackTrace();
        }
        CleanUiProxy.releasePresenter(cleanScanView, presenter);
        if (null != flCleanLayout) {
            flCleanLayout.removeAllViews();
        }
    }
}

/*
 * Hosts the main tab fragment, steers it to tabs and channels from links, and runs the startup, ad
 * and exit flows. Links arrive from the launch intent's "uri" extra, from onNewIntent and from
 * EventBus posts. Each is parsed into pendingTab; handlePendingTab consumes main-page extras, and
 * routeToPendingUrl routes whatever is left. Ad setup, the update check and notification
 * scheduling run in one idle-handler pass, and the home insert helper is prepared one second after
 * each resume. Leaving goes through a double back press or an exit insert dialog, and onDestroy
 * unregisters from the bus and clears several shared caches.
 */
package com.syridor.app.main;

import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.Nullable;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.shixing.sxve.ui.VideoClipActivity;
import com.xs.ads.splash.OSplashActivity;
import com.syridor.adconfig.AdConfig;
import com.syridor.adconfig.AdConfigManager;
import com.syridor.adconfig.AdsConfig;
import com.syridor.adconfig.InsertScreenConfig;
import com.syridor.adconfig.OsNotificationReceiver;
import com.syridor.app.R;
import com.syridor.app.business.HotLaunchHelper;
import com.syridor.app.privacy.PrivacyConfigManager;
import com.syridor.base.application.BaseActivity;
import com.syridor.base.router.Router;
import com.syridor.base.router.RouterRequest;
import com.syridor.base.service.TemplateServiceHelper;
import com.syridor.base.statistics.CommonStatistics;
import com.syridor.base.statistics.PropEvent;
import com.syridor.base.storage.FileStorageManager;
import com.syridor.common.AppUtils;
import com.syridor.common.DateUtils2;
import com.syridor.common.EventBusUtils;
import com.syridor.common.Logger;
import com.syridor.live.support.AdOptions;
import com.syridor.live.support.ExitListener;
import com.syridor.live.support.NotificationScheduler;
import com.syridor.live.support.PackageUtils;
import com.syridor.live.support.PopupStateManager;
import com.syridor.live.support.PrefsUtil;
import com.syridor.live.support.ScreenUtils;
import com.syridor.live.support.SplashAdRequest;
import com.syridor.live.support.StartupInitializer;
import com.syridor.live.support.TemplateCache;
import com.syridor.template.works.WorkManager;
import com.syridor.upgrade.UpgradeManager;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 主页面
 */
@Route(path = "/app/main")
public class MainActivity extends BaseActivity {

  private long lastBackPressTime;
  /**
   * Milliseconds within which a second back press exits the activity.
   */
  private int backPressInterval = 2500;
  private MainFragment tabNavigator = new MainFragment();
  private static final String TAG_MAIN_FRAGMENT = "main";
  /**
   * Last channel selected through a link; it stays -1 until one is, so the first channel link
   * always calls selectChannel.
   */
  private int currentChannelId = -1;
  /**
   * Link extra waiting to be applied; it is set back to null once handled or routed.
   */
  private MainTabExtra pendingTab;

  private void makeWindowTransparent() {
    if (getWindow() != null) {
      View decorView = getWindow().getDecorView();
      decorView.setBackgroundColor(0);
    }
  }

  @Override
  protected boolean isSlideBackEnabled() {
    return false;
  }

  @Override
  protected int getLayoutRes() {
    return R.layout.activity_main;
  }

  @Override
  protected void initView(@Nullable Bundle savedInstanceState) {

    // Paired with the unregister in onDestroy; onTabSwitch only receives posts while this
    // registration holds.
    EventBusUtils.register(this);

    postTransparentWindow();

    // The commit runs immediately, so tabNavigator is attached before any later switchTab or
    // selectChannel call reaches it.
    attachTabFragment();

    post(() -> {
      launchWallpaperGuide();
    });

    pendingTab = MainLinkRouter.parseExtra(getIntent().getStringExtra("uri"));
    // The launch link goes through the same dispatch as onNewIntent, but only after a 500 ms
    // delay.
    postDelayed(() -> processPendingTab(), 500);
    homeInitializer = new HomeInsertAdHelper();
    HotLaunchHelper.getInstance().setHotLaunchFlag(false);
    // Runs the ad and notification setup when the message queue first becomes idle.
    Looper.myQueue().addIdleHandler(() -> runIdleInit());
  }

  /**
   * Returning false removes the idle handler, so this setup runs once per activity creation.
   */
  private boolean runIdleInit() {
    initAdsAndNotifications();
    return false;
  }

  private void postTransparentWindow() {
    post(() -> makeWindowTransparent());
  }

  private void attachTabFragment() {
    getSupportFragmentManager().beginTransaction()
        .replace(R.id.nav_host_fragment, tabNavigator, TAG_MAIN_FRAGMENT).commitNowAllowingStateLoss();
  }

  private void launchWallpaperGuide() {
    WallpaperGuider guider = new WallpaperGuider();
    guider.showGuide(this);
  }

  private void processPendingTab() {
    dispatchPendingTab();
  }

  private HomeInsertAdHelper homeInitializer;

  /**
   * Notification scheduling always runs here, but the update check and startup tasks are skipped
   * when the activity context is no longer valid.
   */
  private void initAdsAndNotifications() {

    AdConfigManager.getInstance().reportDetailAd();

    // the out-of-app recommended templates, for the desk popup
    TemplateServiceHelper.preload();
    // The outside config (lock screen, charging page, keep-alive) is asked for until it arrives.
    AdConfigManager.getInstance().requestIfNeeded();
    AdConfigManager.getInstance().showDeskAds();

    // 检测更新
    if (AppUtils.isContextValid(this)) {
      new UpgradeManager().checkForUpdate(this, true);

      StartupInitializer.runStartupTasks();
    }
    NotificationScheduler.getInstance(this).schedule(OsNotificationReceiver.class);
  }

  /**
   * 展示插屏退出广告
   */
  private boolean showInsertExitAd() {
    // 没拉取到广告配置，直接跳出
    AdsConfig adsConfig = AdConfigManager.getInstance().getAdsConfig();
    if (adsConfig == null) {
      return false;
    }
    // 没拉取到广告配置，直接跳出
    InsertScreenConfig insertScreenConfig = adsConfig.insertScreen;
    if (insertScreenConfig == null) {
      return false;
    }
    // 没拉取到广告配置，直接跳出
    AdConfig config = insertScreenConfig.exit;
    if (config == null) {
      return false;
    }
    long installTime = PackageUtils.getFirstInstallTime(this);
    // Days since first install, made non-negative by Math.abs. For example, an install 2 days ago
    // with newUserNoDisplayDays 3 gives 2 < 3, so no dialog is shown.
    long diffDay = Math.abs((long) DateUtils2.getDayDiff(installTime));
    // 新用户不显示插屏广告
    if (diffDay < insertScreenConfig.newUserNoDisplayDays) {
      return false;
    }
    // 分控的开关被关闭，不显示插屏广告
    if (!config.isSwitchOn()) {
      return false;
    }

    AdOptions options = new AdOptions(config.source, config.adverId, 1);
    ExitAdDialog.create(this).setOptions(options).setListener(new ExitListener() {
      @Override
      public void onConfirm() {
        // On confirm, the exit splash is launched first and then the activity finishes, but only
        // while the activity is still valid.
        super.onConfirm();
        if (AppUtils.isActivityValid(MainActivity.this)) {
          showExitAd();
          finish();
        }
      }
    }).show();
    // Returning true tells onBackPressed that the dialog took this press, so no hint toast is
    // shown and no timestamp is stored.
    PopupStateManager.getInstance().setExitDialogShowing(true);
    return true;
  }

  /**
   * Launches the full-screen exit splash only when the master config exists and its openScreenExit
   * entry is switched on; otherwise it just logs.
   */
  private void showExitAd() {
    AdsConfig adsConfig = AdConfigManager.getInstance().getAdsConfig();
    if (adsConfig == null) {
      Logger.printObject("退出开屏：总控数据为空");
      return;
    }
    AdConfig openScreenExit = adsConfig.openScreenExit;
    if (openScreenExit != null && openScreenExit.isSwitchOn()) {
      SplashAdRequest request =
          new SplashAdRequest(openScreenExit.source, openScreenExit.adverId, ScreenUtils.getScreenWidth(), ScreenUtils.getScreenHeight());
      request.scene = "kaiping_leave";
      OSplashActivity.start(this, request);
    } else {
      Logger.printObject("退出开屏：分控开关关闭");
    }
  }

  @Override
  public void onBackPressed() {
    // 检查分控配置，是否需要弹出插屏广告
    if (System.currentTimeMillis() - lastBackPressTime > backPressInterval) {
      if (!showInsertExitAd()) {
        showToastRes(R.string.main_exit_app_hint);
        lastBackPressTime = System.currentTimeMillis();
      }
    } else {
      PropEvent event = new PropEvent();
      event.pageName = "homePage";
      event.eventId = "quit";
      CommonStatistics.logEvent(event);
      showExitAd();
      finish();
    }
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    EventBusUtils.unregister(this);
    // Each call below clears state held by a getInstance singleton or a static call rather than by
    // this activity.
    FileStorageManager.getInstance().clearAll();
    WorkManager.getInstance().clear();
    VideoClipActivity.iQH5();
    TemplateCache.getInstance().clear();
    PrivacyConfigManager.getInstance().clearConfig();

    if (homeInitializer != null) {
      homeInitializer.stop();
    }
  }

  @Override
  protected void onNewIntent(Intent intent) {
    super.onNewIntent(intent);
    if (intent != null && intent.getExtras() != null) {
      // A new link replaces any pending one and is applied at once, without the launch delay.
      pendingTab = MainLinkRouter.parseExtra(intent.getExtras().getString("uri"));
      dispatchPendingTab();
    }
  }

  @Override
  protected void onPause() {
    super.onPause();
  }

  @Override
  protected void onResume() {
    super.onResume();
    scheduleHomeInit();
    // Clears the flag WallpaperGuider sets before opening its screen, so it reads false whenever
    // this activity resumes.
    PrefsUtil.putBoolean(WallpaperGuider.wallPaperGuideShowingKey, false);
  }

  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onTabSwitch(MainTabExtra extra) {
    pendingTab = extra;
    handlePendingTab();
  }

  /**
   * Tab values 1 to 4 pick a named tab. Any other value switches to home only when channelId is 0
   * or more. For example, tab 0 with channelId 5 opens home and selects channel 5, unless 5 is
   * already current. A main extra with neither parameter changes nothing. Non-main extras return
   * early without being cleared, which leaves them for routeToPendingUrl.
   */
  private void handlePendingTab() {
    if (pendingTab == null || !pendingTab.isMain) {
      return;
    }
    if (pendingTab.tab == 1) {
      tabNavigator.switchTab("user_tab");
    } else if (pendingTab.tab == 2) {
      tabNavigator.switchTab("effect_tab");
    } else if (pendingTab.tab == 3) {
      tabNavigator.switchTab("sign_tab");
    } else if (pendingTab.tab == 4) {
      tabNavigator.switchTab("video_tab");
    } else {
      if (pendingTab.channelId >= 0) {
        tabNavigator.switchTab("home_tab");
        if (currentChannelId != pendingTab.channelId) {
          tabNavigator.selectChannel(pendingTab.channelId);
        }
        currentChannelId = pendingTab.channelId;
      }
    }
    pendingTab = null;
  }

  /**
   * Only extras not marked main reach the Router, because handlePendingTab has already nulled the
   * main ones. An empty url just clears the pending extra.
   */
  private void routeToPendingUrl() {
    if (pendingTab == null) {
      return;
    }
    if (TextUtils.isEmpty(pendingTab.url)) {
      pendingTab = null;
      return;
    }
    Router.getInstance().route(RouterRequest.builder().withContext(this).withPath(pendingTab.url).build());
    pendingTab = null;
  }

  private void dispatchPendingTab() {
    handlePendingTab();
    routeToPendingUrl();
  }

  /**
   * Does nothing until homeInitializer exists; otherwise it prepares the home insert helper one
   * second later, on every resume.
   */
  public void scheduleHomeInit() {
    if (homeInitializer != null) {
      postDelayed(() -> runDelayedInit(), 1000);
    }
  }

  private void runDelayedInit() {
    homeInitializer.prepareShow(this);
  }
}

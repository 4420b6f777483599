/*
 * Home screen activity that hosts a pager of tab fragments above a bottom tab bar. In onCreate,
 * tabs are loaded from TabRepository into tabItems before the views and the pager adapter read
 * them. Bottom-bar clicks and notification intents both switch pages through selectTabItem.
 * Notification extras open the matching cleaning screen: startDeferredInit handles the launch
 * intent and onNewIntent handles later ones. A back press may first show one of three daily prompt
 * dialogs, and otherwise must be repeated within three seconds to exit; lifecycle and touch events
 * are forwarded to a HomeTabPresenter.
 */
package com.ralrobex.ui.home;

import android.annotation.TargetApi;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PointF;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.ralrobex.R;
import com.ralrobex.ui.base.activity.ImmersiveActivity;
import com.ralrobex.ui.cpucool.CpuCoolActivity;
import com.ralrobex.ui.dumpclean.CleanNavigator;
import com.ralrobex.ui.dumpclean.DateUtils2;
import com.ralrobex.ui.dumpclean.main.SilverActivity;
import com.ralrobex.ui.dumpclean.pic.PicCleanActivity;
import com.ralrobex.ui.dumpclean.tencent.view.TencentCleanActivity;
import com.ralrobex.ui.home.speed.SpeedupActivity;
import com.ralrobex.ui.notifyclean.NotifyCleanManager;
import com.ralrobex.ui.power.PowerSavingActivity;
import com.ralrobex.ui.slidemenu.ClassifyActivity;
import com.ralrobex.ui.virusclean.VirusCleanActivity;
import com.ralrobex.ui.widget.HomeBottomView;
import com.ralrobex.ui.widget.HomeContentView;
import com.ralrobex.AppInitializer;
import com.ralrobex.util.CleanPreferences;
import com.ralrobex.util.ToastUtils;
import com.os.libclean.ScanHelper;
import com.syridor.live.support.AdConfigEvent;
import com.syridor.live.support.AdSwitch;
import com.syridor.live.support.AlertSettings;
import com.syridor.live.support.DensityUtils;
import com.syridor.live.support.DetainTipDialog;
import com.syridor.live.support.HomeCleanFragment;
import com.syridor.live.support.HomeIntentEvent;
import com.syridor.live.support.Logger;
import com.syridor.live.support.NotificationSettingsChangedEvent;
import com.syridor.live.support.PrefsUtil;
import com.syridor.live.support.RecycleBinManager;
import com.syridor.live.support.ReportParams;
import com.syridor.live.support.TabItem;
import com.syridor.live.support.TabList;
import com.syridor.live.support.TabRepository;

import java.util.List;

import hugo.weaving.DebugLog;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 首页，内部为ViewPager + Fragment架构
 */
public class HomeTabActivity extends ImmersiveActivity implements HomeScrollListener, View.OnClickListener {
    public static final String TAG = "HomeTabActivity";


    /**
     * Its background alpha tracks scrolling: initView sets it to 0 and onScrollViewAttached raises
     * it.
     */
    private ViewGroup titleBar;

    /**
     * Int extra that selects the screen handleNotificationIntent opens; when the extra is absent
     * it reads as 0, which matches no branch.
     */
    public static final String NOTIFICATION_EXTRA = "notification";

    //有通知栏消息进入首页的类型
    public int notificationType;

    /**
     * Int extra holding a bottom-bar index, which is clicked through setBottomTab so that the page
     * changes too.
     */
    public static final String TAB_POSITION_EXTRA = "tab_position";

    /**
     * Built in the constructor so it already exists in onCreate; it receives the numbered messages
     * queued in sendInitialMessage, startDeferredInit and onWindowFocusChanged.
     */
    Handler handler;

    private HomeTabPresenter presenter;

    private HomeBottomView bottomView;

    private HomeContentView contentView;
    /**
     * Updated by the adapter's setPrimaryItem each time the pager settles on a page.
     */
    private Fragment currentFragment;
    boolean destroyed2 = false;
    /**
     * Window for the second back press: a press at 0 ms shows the toast, one at 2500 ms exits, and
     * one at 3500 ms shows the toast again and restarts the window.
     */
    long exitIntervalMs = 3000;
    long lastBackPressTime = 0;

    private ImageView appLockView;

    private ViewGroup actContainer;

    /**
     * Scroll distance in pixels over which the title bar fades from transparent to opaque.
     * onCreate sets it to 252dp minus the status bar height, and onScrollColorChanged overwrites
     * it.
     */
    private int gradientY;


    /**
     * Reset in onCreate, so onWindowFocusChanged queues its messages only on the first focus gain.
     */
    private boolean focusHandled = false;

    /**
     * Backs both the bottom bar and the pager adapter, so it must be filled before initView and
     * setupPager run.
     */
    private TabList<TabItem> tabItems = new TabList<>();

    private String currentTabCmd;

    public HomeTabActivity() {
        handler = new HomeTabHandler(this);
    }

    /**
     * Checks the prompts in a fixed order (clean, speed-up, virus), shows at most one of them and
     * returns true once it does. It returns false when AdSwitch is off or all three tasks already
     * finished today. The clean prompt additionally needs no scan result and a short video size
     * above zero.
     */
    private boolean showPromptDialogIfNeeded() {
        if (!AdSwitch.isEnabled()) return false;
        ScanHelper helper = ScanHelper.getInstance();
        long now = System.currentTimeMillis();
        if (!helper.hasScanResult() && helper.getShortVideoSize() > 0) {
            long lastCleanTime = CleanPreferences.getCleanFinishTime();
            if (!DateUtils2.isSameDayAsToday(lastCleanTime)) {
                DetainTipDialog dialog = new DetainTipDialog(this)
                        .setTitle(getString(R.string.rubbish_clean_title), R.drawable.ic_ljql3_new)
                        .setMessage(getString(R.string.home_dialog_clean_tip))
                        .setPositiveText(getString(R.string.goto_clean))
                        .setImage(R.drawable.popup_img_clean)
                        .setTag("clean");

                // Each dialog gets a cancel action that dismisses it and finishes the activity, so
                // the back press still exits. It also gets a positive action that opens the
                // matching screen. The show and click reports use the same position as the dialog
                // tag, and the first report slot is null.
                dialog.setButtons(view -> finishOnCleanCancel(dialog, view),
                        view -> openSilverClean(dialog, view))
                        .setReportParams(null,
                                new ReportParams.Builder().setActionId("show").setType("pop-up").setPageName("main").setPosition("clean").build(),
                                new ReportParams.Builder().setActionId("click").setType("pop-up").setPageName("main").setPosition("clean").build());
                dialog.show();
                return true;
            }
        }

        // Reached only when the clean prompt was skipped; an unfinished speed-up today takes
        // priority over the virus prompt.
        long speedupFinish = CleanPreferences.getSpeedUpFinishTime();
        if (!DateUtils2.isSameDayAsToday(speedupFinish)) {
            DetainTipDialog dialog = new DetainTipDialog(this)
                    .setTitle(getString(R.string.no_three_speed_on_title), R.drawable.ic_sjjs)
                    .setPositiveText(getString(R.string.goto_speedup))
                    .setMessage(getString(R.string.home_dialog_speedup_tip))
                    .setImage(R.drawable.popup_img_speed)
                    .setTag("boost");
            dialog.setButtons(view -> finishOnDialogCancel(dialog, view),
                    view -> startSpeedupFromDialog(dialog, view))
                    .setReportParams(null,
                            new ReportParams.Builder().setActionId("show").setType("pop-up").setPageName("main").setPosition("boost").build(),
                            new ReportParams.Builder().setActionId("click").setType("pop-up").setPageName("main").setPosition("boost").build());
            dialog.show();
            return true;
        }
        long virusKillFinish = CleanPreferences.getVirusKillFinishTime();
        if (!DateUtils2.isSameDayAsToday(virusKillFinish)) {
            DetainTipDialog dialog = new DetainTipDialog(this)
                    .setTitle(getString(R.string.virus_clean), R.drawable.ic_bdcs)
                    .setPositiveText(getString(R.string.goto_virus))
                    .setMessage(getString(R.string.home_dialog_virus_tip))
                    .setImage(R.drawable.popup_img_virus)
                    .setTag("virus");
            dialog.setButtons(view -> finishOnVirusCancel(dialog, view),
                    view -> openVirusClean(dialog, view))
                    .setReportParams(null,
                            new ReportParams.Builder().setActionId("show").setType("pop-up").setPageName("main").setPosition("virus").build(),
                            new ReportParams.Builder().setActionId("click").setType("pop-up").setPageName("main").setPosition("virus").build());
            dialog.show();
            return true;
        }
        return false;
    }

    private void sendInitialMessage() {
        handler.sendEmptyMessage(14);
    }

    /**
     * Cancel action of the speed-up dialog: it dismisses the dialog and then finishes, completing
     * the exit the back press started.
     */
    private void finishOnDialogCancel(final DetainTipDialog dialog, View v) {
        if (dialog != null) {
            dialog.dismiss();
            finish();
        }
    }

    private void startSpeedupFromDialog(final DetainTipDialog dialog, View v) {
        if (dialog != null) {
            dialog.dismiss();
            startActivity(new Intent(this, SpeedupActivity.class));
        }
    }

    /**
     * Posted from onNewIntent, so the new intent is handled only after onNewIntent has returned.
     */
    private void handleIntentAsync(final Intent intent) {
        handleNotificationIntent(intent);
    }

    /**
     * Returns the view's top-left corner in screen coordinates, or null for a null view.
     */
    private PointF getScreenLocation(View view) {
        if (view == null) return null;
        int y = 0;
        int[] location = new int[2];
        y = location[1];
        view.getLocationOnScreen(location);
        return new PointF(
                location[0],
                (location[1] - y)
        );
    }

    /**
     * Only highlights a bottom item; the page stays unchanged, unlike setBottomTab, whose
     * simulated click reaches the item listener and switches the page.
     */
    private void setSelectedTab(int index) {
        if (bottomView != null) {
            bottomView.setSelectedItemView(index);
        }
    }

    private void setBottomTab(int tabPosition) {
        if (bottomView != null) {
            bottomView.performItemClick(tabPosition);
        }

    }

    /**
     * Adds half the width and height to the screen corner; a 40x60 view at (100, 200) gives (120,
     * 230).
     */
    private PointF getViewCenter(View view) {
        if (view == null) return null;
        PointF pos = getScreenLocation(view);
        float x = pos.x + view.getWidth() / 2f;
        float y = pos.y + view.getHeight() / 2f;
        return new PointF(x, y);
    }

    private void finishOnVirusCancel(final DetainTipDialog dialog, View v) {
        if (dialog != null) {
            dialog.dismiss();
            finish();
        }
    }

    private void openSilverClean(final DetainTipDialog dialog, View v) {
        if (dialog != null) {
            dialog.dismiss();
            Intent intent = new Intent(this, SilverActivity.class);
            // This extra is set only on this path; the notification paths for codes 1 and 15 go
            // through CleanNavigator instead.
            intent.putExtra("key_show_start_clean", true);
            startActivity(intent);
        }
    }

    /**
     * Switches the page without animation and records the tab's cmd. It returns false when the
     * views are not built yet or the item is null, for example when findTabByCmd found nothing,
     * and callers then skip highlighting.
     */
    private boolean selectTabItem(TabItem item) {
        if (contentView == null || item == null) return false;
        currentTabCmd = item.getCmd();
        contentView.setCurrentItem(item.getIndex(), false);
        return true;
    }

    /**
     * The tab extra is applied first, then the notification code opens one screen. Codes 0 and 2,
     * and any code not listed, open nothing.
     */
    private void handleNotificationIntent(Intent intent) {
        if (intent == null) {
            return;
        }

        if (intent.hasExtra(TAB_POSITION_EXTRA)) {
            setBottomTab(intent.getIntExtra(TAB_POSITION_EXTRA, 0));
        }
        if (intent.hasExtra(TAB_POSITION_EXTRA)) {
            setBottomTab(intent.getIntExtra(TAB_POSITION_EXTRA, 0));
        }

        int notification = intent.getIntExtra(NOTIFICATION_EXTRA, 0);
        if (notification == 4) {
            //微信清理
            Intent intent1 = new Intent(this, TencentCleanActivity.class);
            intent1.setAction("clean_wechat");
            startActivity(intent1);
        } else if (notification == 15) {
            // Code 15 opens the Silver screen directly, while code 1 passes an intent with
            // FLAG_ACTIVITY_CLEAR_TOP.
            CleanNavigator.openSilver(this);
        } else if (notification == 1) {
            Intent intent1 = new Intent();
            intent1.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            CleanNavigator.openSilverWithIntent(this, intent1);
        } else if (2 == notification) {
            //不做处理

        } else if (notification == 3) {//通知栏清理
            // Codes 3 and 14 both open notification cleaning with 1 and differ only in the boolean
            // flag.
            NotifyCleanManager.openNotifyClean(this, 1, false);
        } else if (notification == 5) {//QQ 清理
            Intent intent1 = new Intent(this, TencentCleanActivity.class);
            intent1.setAction("clean_qq");
            startActivity(intent1);
        } else if (notification == 6) {//APK清理
            Intent intent1 = new Intent(this, ClassifyActivity.class);
            intent1.setAction("show_apk_files");
            startActivity(intent1);
        } else if (notification == 7) {//视频清理
            Intent intent1 = new Intent(this, ClassifyActivity.class);
            intent1.setAction("show_video_clean");
            startActivity(intent1);
        } else if (notification == 8) {//降温
            startActivity(new Intent(this, CpuCoolActivity.class));
        } else if (notification == 10) {//加速
            startActivity(new Intent(this, SpeedupActivity.class));
        } else if (notification == 9) {//省电
            startActivity(new Intent(this, PowerSavingActivity.class));
        } else if (notification == 11) {//图片清理
            startActivity(new Intent(this, PicCleanActivity.class));
        } else if (notification == 12) {//空间清理
            // Highlights bottom item 1 regardless of the found tab's index; if no "space" tab
            // exists, neither the page nor the highlight changes.
            if (selectTabItem(findTabByCmd("space"))) {//切换到空间页
                setSelectedTab(1);
            }
        } else if (notification == 13) {//病毒查杀
            startActivity(new Intent(this, VirusCleanActivity.class));
        } else if (notification == 14) {
            NotifyCleanManager.openNotifyClean(this, 1, true);
        }

    }

    private void openVirusClean(final DetainTipDialog dialog, View v) {
        if (dialog != null) {
            dialog.dismiss();
            startActivity(new Intent(this, VirusCleanActivity.class));
        }
    }

    /**
     * Needs tabItems already loaded because the bottom bar reads them here. A click takes the
     * TabItem stored as the item view's tag, switches the page, and then highlights that tab by
     * its cmd.
     */
    @DebugLog
    private void initView() {
        titleBar = findViewById(R.id.rl_title_bar);
        bottomView = findViewById(R.id.bottom_view);
        bottomView.setItems(tabItems);
        contentView = findViewById(R.id.content_main);
        contentView.setOffscreenPageLimit(4);
        appLockView = findView(R.id.iv_app_lock);
        actContainer = (ViewGroup) findViewById(R.id.act_container);
        appLockView.setOnClickListener(this);
        bottomView.setOnItemClickListener(new HomeBottomView.OnItemClickListener() {
            @Override
            public void onItemClick(String cmd, View itemView, int index) {
                TabItem item = (TabItem) itemView.getTag();
                if (item != null) {
                    if (selectTabItem(item)) {
                        bottomView.setSelectedItemView(item.getCmd());
                    }
                }
            }
        });
        // mutate() keeps the alpha change on this view's own drawable instead of on state shared
        // with other users of the same resource.
        titleBar.getBackground().mutate().setAlpha(0);
    }

    /**
     * The adapter reads its count and fragments from tabItems. setPrimaryItem notifies the
     * presenter only once it exists; the presenter is created last in onCreate, and earlier calls
     * only set currentFragment.
     */
    private void setupPager() {
        contentView.setAdapter(new FragmentStatePagerAdapter(getSupportFragmentManager()) {
            @Override
            public int getCount() {
                return tabItems.size();
            }

            @Override
            public Fragment getItem(int position) {
                return tabItems.getFragment(position);
            }

            @Override
            public void setPrimaryItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
                if (object instanceof Fragment) {
                    currentFragment = (Fragment) object;
                    if (presenter != null) {
                        presenter.onFragmentSelected(currentFragment);
                    }
                }
                super.setPrimaryItem(container, position, object);
            }

            // Saved pager state is ignored, and onCreate passes null to super, so pages are always
            // built through getItem.
            @Override
            public void restoreState(Parcelable state, ClassLoader loader) {

            }
        });
    }

    /**
     * Linear search that returns the first tab whose cmd matches, or null for an empty cmd or no
     * match.
     */
    private TabItem findTabByCmd(String cmd) {
        if (TextUtils.isEmpty(cmd)) return null;
        for (int i = 0; i < tabItems.size(); i++) {
            TabItem tabItem = tabItems.getTab(i);
            if (cmd.equals(tabItem.getCmd())) {
                return tabItem;
            }
        }
        return null;
    }

    private void initAdStrategy() {
        AlertSettings.getInstance().init();
        com.ralrobex.util.notificationmanage.ResidentNotification.showIfEnabled(this);
    }

    private void onDeferredStepA() {

    }

    private void onDeferredStepB() {

    }

    private void finishOnCleanCancel(final DetainTipDialog dialog, View v) {
        if (dialog != null) {
            dialog.dismiss();
            finish();
        }
    }

    /**
     * Does nothing below API 19. From API 23 it draws a transparent status bar with dark icons
     * (LIGHT_STATUS_BAR); API 19 to 22 falls back to the translucent flag. Brand-specific
     * adjustments run last in both cases.
     */
    @TargetApi(Build.VERSION_CODES.KITKAT)
    @DebugLog
    private void setupStatusBar() {
        if (Build.VERSION.SDK_INT < 19) {
            return;
        }

        if (Build.VERSION.SDK_INT >= 23) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            getWindow().setStatusBarColor(Color.TRANSPARENT);
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        } else {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }

        StatusBarUtil.adaptStatusBarForBrand(this);
    }

    /**
     * Appends the tabs in repository order; onCreate calls it once, before the views are bound.
     */
    private void loadTabItems() {
        List<TabItem> items = TabRepository.getInstance().getTabs();
        for (TabItem item : items) {
            tabItems.addTab(item);
        }
    }

    /**
     * 首页滚动颜色变化
     */
    @Override
    public void onScrollColorChanged(@ColorInt int value, int gradientY) {
        if (titleBar == null) return;
        // setBackgroundColor can replace the background's alpha, so the alpha read beforehand is
        // put back and the scroll-driven transparency survives a color change.
        int oldAlpha = titleBar.getBackground().getAlpha();
        this.gradientY = gradientY;
        titleBar.setBackgroundColor(value);
        titleBar.getBackground().mutate().setAlpha(oldAlpha);
    }

    /**
     * The presenter sees every touch before normal dispatch. Exceptions from either step are
     * swallowed, and a failed dispatch reports the event as consumed.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        try {
            HomeTabPresenter helper = presenter;
            if (helper != null) {
                helper.onTouchEvent(ev);
            }
        } catch (Throwable e) {
        }
        try {
            return super.dispatchTouchEvent(ev);
        } catch (Throwable e) {
            return true;
        }
    }

    /**
     * Handles the launch intent, then queues messages 3 after 300 ms, 7 and 15 after 3 s, and 19
     * and 20 after 5 s.
     */
    void startDeferredInit() {
        final Intent intent = getIntent();
        if (intent != null) {
            handleNotificationIntent(intent);
        }
        handler.sendEmptyMessageDelayed(3, 300);
        handler.sendEmptyMessageDelayed(7, 3000);
        handler.sendEmptyMessageDelayed(15, 3000);
        initAdStrategy();
        onDeferredStepA();
        handler.sendEmptyMessageDelayed(19, 5000);
        handler.sendEmptyMessageDelayed(20, 5000);
        onDeferredStepB();
    }

    /**
     * -max(-scrollY, -gradientY) is min(scrollY, gradientY), so the alpha grows linearly and caps
     * at 255. With gradientY 600, a scrollY of 300 gives 255*300/600 = 127, and a scrollY of 900
     * gives 255.
     */
    @Override
    public void onScrollViewAttached(NestedScrollView scrollView) {
        if (scrollView != null && titleBar != null) {
            int top = -Math.max(-scrollView.getScrollY(), -gradientY);
            titleBar.getBackground().mutate().setAlpha(255 * Math.abs(top) / (gradientY));
        }

    }

    @Override
    public void onClick(View v) {
    }

    /**
     * While HomeCleanFragment.shortcutEnabled is set, back is swallowed entirely; otherwise a
     * shown prompt dialog consumes the press.
     */
    @Override
    public void onBackPressed() {
        if (HomeCleanFragment.shortcutEnabled) {
            return;
        }
        if (showPromptDialogIfNeeded()) {
            return;
        }
        final long now;
        if ((now = System.currentTimeMillis()) - lastBackPressTime < exitIntervalMs) {
            super.onBackPressed();
        } else {
            lastBackPressTime = now;
            ToastUtils.showShortToastRes(this, R.string.press_oncemore_exit);
        }
    }

    /**
     * The order matters here: tabs load before initView, initView before the title bar padding and
     * setupPager, and gradientY needs the status bar height. The "clean" tab is selected and
     * highlighted at index 0, and the presenter is created last. Saved state is never passed to
     * the superclass.
     */
    @DebugLog
    @Override
    public void onCreate(Bundle savedInstanceState) {

        immersiveEnabled = false;
        super.onCreate(null);
        setContentView(R.layout.activity_home_content);
        CleanPreferences.initFirstLaunchTime();
        AppInitializer.init(getApplication());
        // Registered here and unregistered in onDestroy; the two @Subscribe methods below receive
        // events in between.
        EventBus.getDefault().register(this);
        setupStatusBar();
        StatusBarUtil.setStatusBarIconMode(this, true);
        focusHandled = false;
        loadTabItems();
        initView();
        StatusBarUtil.applyStatusBarPadding(titleBar);
        setupPager();
        Intent intent = getIntent();
        gradientY = DensityUtils.dpToPx(this, 252f) - StatusBarUtil.getStatusBarHeight(this);
        if (selectTabItem(findTabByCmd("clean"))) {
            setSelectedTab(0);
        }

        sendInitialMessage();

        if (intent != null) {
            // Kept in a field so other code can read the entry type later; onNewIntent and the
            // settings event overwrite it.
            notificationType = intent.getIntExtra(NOTIFICATION_EXTRA, 0);
        }
        presenter = new HomeTabPresenter(this);
    }

    /**
     * Stops the presenter's queued messages and resets the static HomeCleanFragment flags so that
     * the next home instance starts with a scan pending and both tips enabled. It also clears the
     * hotRedPoint preference if it was set.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        HomeTabPresenter helper = presenter;
        if (helper != null) {
            helper.onDestroy();
        }
        EventBus.getDefault().unregister(this);
        destroyed2 = true;
        Logger.appendToFile(HomeTabActivity.class.getSimpleName(), HomeTabActivity.class.getSimpleName() + " onDestroy");

        RecycleBinManager.refreshInBackground();

        if (PrefsUtil.getBoolean("hotRedPoint", false)) {
            PrefsUtil.putBoolean("hotRedPoint", false);
        }
        HomeCleanFragment.needsInitialScan = true;
        HomeCleanFragment.cleanTriggered = false;
        HomeCleanFragment.powerTipEnabled = true;
        HomeCleanFragment.cpuTipEnabled = true;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(NotificationSettingsChangedEvent event) {
        // Integer.MAX_VALUE matches none of the notification codes handled above.
        notificationType = Integer.MAX_VALUE;
    }

    /**
     * getIntent() still returns the launch intent here, so the new intent is passed explicitly to
     * the posted handling. notificationType is updated synchronously, before that handling runs.
     */
    @Override
    protected void onNewIntent(final Intent intent) {
        super.onNewIntent(intent);
        handler.post(() -> handleIntentAsync(intent));

        EventBus.getDefault().post(new HomeIntentEvent());

        if (intent != null) {
            notificationType = intent.getIntExtra(NOTIFICATION_EXTRA, 0);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        HomeTabPresenter helper = presenter;
        if (helper != null) {
            helper.onPause();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        HomeTabPresenter helper = presenter;
        if (helper != null) {
            helper.onResume();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Exceptions thrown while saving state are printed and dropped instead of propagating.
        try {
            super.onSaveInstanceState(outState);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Queues message 5 after 10 ms and message 9 after 1 s on the first focus gain only.
        if (!focusHandled && hasFocus) {
            handler.sendEmptyMessageDelayed(5, 10);
            handler.sendEmptyMessageDelayed(9, 1000);
            focusHandled = true;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(AdConfigEvent event) {
        // Re-reads the alert settings whenever a new ad configuration is announced.
        if (event != null) {
            AlertSettings.getInstance().refresh();
        }
    }
}

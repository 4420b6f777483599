/*
 * Runs the junk-clean screen from scan progress through cleaning to the result page, driven by
 * callbacks from the shared ScanHelper. onResume registers the activity as a scan observer and
 * onPause removes it; onScanChanged shows a ScanningFragment with size and color updates, and then
 * a ScanFinishFragment. The bottom button's tag decides what a tap does: STOP_TAG while scanning,
 * SCAN_FINISH_TAG to start cleaning, and CLEANING_TAG, which onClick ignores. When
 * CleaningFragment reports that cleaning has finished, the selection and size are stored, a
 * CleanDoneEvent is posted, and hideCleanControls shows an optional reward ad before
 * CleanResultFragment and its header animation. taskId carries the cleaned byte count through all
 * of these steps.
 */
package com.ralrobex.ui.dumpclean.main;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.ralrobex.R;
import com.ralrobex.library.ui.widget.CapsuleButton;
import com.ralrobex.ui.base.BasePresenter;
import com.ralrobex.ui.dumpclean.CleanFinishFragment;
import com.ralrobex.ui.dumpclean.CleanPrefs;
import com.ralrobex.ui.dumpclean.CleanResultFragment;
import com.ralrobex.ui.dumpclean.CleanSetActivity;
import com.ralrobex.ui.dumpclean.FileSizeFormatter;
import com.ralrobex.ui.dumpclean.ScanHelperUtil;
import com.ralrobex.ui.home.StatusBarUtil;
import com.ralrobex.ui.widget.PressedRippleLayout;
import com.ralrobex.util.ActivityUtils2;
import com.ralrobex.util.CleanPreferences;
import com.ralrobex.util.StorageUtils;
import com.gyf.immersionbar.ImmersionBar;
import com.os.libclean.BackgroundDoSomethingService;
import com.os.libclean.ScanHelper;
import com.os.libclean.mode.AppItem;
import com.os.libclean.mode.ScanGroup;
import com.os.libclean.mode.SelectItem;
import com.os.libclean.mode.TreeNode;
import com.umeng.analytics.MobclickAgent;
import com.xs.ads.service.WallpaperUtil2;
import com.syridor.live.support.AdUtil;
import com.syridor.live.support.AdRequestFactory;
import com.syridor.live.support.AppLogger;
import com.syridor.live.support.CleanDataManager;
import com.syridor.live.common.CleanDoneEvent;
import com.syridor.live.support.CleanEvent;
import com.syridor.live.support.DensityUtils;
import com.syridor.live.support.HomeCleanFragment;
import com.syridor.live.support.PrefsUtil;
import com.syridor.live.support.RewardAdCallback;
import com.syridor.live.support.RewardAdLoader;
import com.syridor.live.support.RewardAdRequest;
import com.syridor.live.support.SelectionData;
import com.syridor.live.support.TaskRunner;
import com.syridor.live.support.ViewAnimationHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 扫描结束清理页面
 */
public class SilverActivity extends BaseCleanActivity implements View.OnClickListener, ScanFinishFragment.ScanFinishListener,
        CleaningFragment.CleaningStateListener, CleanFinishFragment.CleanAnimationListener,
        ScanHelper.ScanObserver, BasePresenter.HomeKeyListener {
    /**
     * Intent boolean extra read in onCreate; when it is true and the scan helper already holds
     * groups, cleaning starts at once without the scan-result step.
     */
    public static final String EXTRA_SHOW_START_CLEAN = "key_show_start_clean";
    private static final String TAG = "SilverActivity";
    private ScanHelper cleanManager;
    /**
     * Set true in onScanResult once the finished-scan fragment is shown, and cleared when cleaning
     * starts or the stop tag is tapped.
     */
    private boolean scanCompleted = false;
    /**
     * 启动入口来源
     */
    public int fromSource = -1;
    /**
     * Runs the delayed reset posted by handleResumeClean; onDestroy empties it so that reset
     * cannot run after the activity is gone.
     */
    private Handler handler = new Handler();
    /**
     * Copied from the enabled flag of CleanEvent messages whose type is "clean".
     */
    private boolean fromCleanEvent;
    /**
     * While true, onScanChanged returns at once, so scan updates cannot replace the cleaning
     * screen; onScanResult and showScanningFragment reset it.
     */
    private boolean isCleaning = false;
    /**
     * Guards showAniView so the animation view is grown and animated once per showing; every place
     * that hides the view clears it again.
     */
    private boolean aniShown = false;

    // 跟踪用户是否点击了最近任务键
    private boolean recentClicked = false;
    /**
     * Read from the "ShowReeardAd" intent extra; only when it is true does onCreate build
     * adLoader.
     */
    private boolean showRewardAd = false;
    /**
     * Stays null unless showRewardAd was set; showResultWithoutAd treats null as "no ad" and goes
     * straight to the result.
     */
    private RewardAdLoader adLoader;

    // 返回键
    private TextView junkTitleText;

    /**
     * Header and content transition of animateToResult; any running set is cancelled before a new
     * one is built, and again in onDestroy.
     */
    private AnimatorSet mainAnimator;
    private AnimatorSet resultAnimator;
    private CapsuleButton stopButton;
    private FrameLayout titleLayout;
    private TextView cleanDescView;
    private View contentBg;
    private View overFakeHead;
    private View cornerDecorate;
    private View maskView;
    /**
     * Set by adjustStatusBarMask; it stays 0 below API 19 or when the height is unknown, so
     * showAniView then adds nothing.
     */
    private int statusBarHeight;
    private View aniView;
    private View divider;
    private LinearLayout bottomLayout;
    /**
     * Byte count of the current clean: taken from getShortVideoSize when cleaning starts, handed
     * to CleaningFragment and CleanResultFragment, stored with the selection and formatted into
     * the result text; resetTaskAndHide sets it to -1.
     */
    private long taskId;

    /**
     * Button tag while cleaning; onClick matches neither branch for it, so taps during cleaning do
     * nothing.
     */
    private static final String CLEANING_TAG = "cleaning";
    private static final String SCAN_FINISH_TAG = "scanFinish";
    public static final int MODE_RESULT = 4;
    /**
     * Fragment tags used with findFragmentByTag and removeFragment to find or drop each stage's
     * fragment.
     */
    private static final String CLEANED_FRAGMENT_TAG = "cleanedF";
    private static final String CLEANING_FRAGMENT_TAG = "cleaningF";
    private static final String SCANNED_FRAGMENT_TAG = "scannedF";
    private static final String SCANNING_TAG = "scanning";
    private static final String STOP_TAG = "stop";
    /**
     * Reports home and recent-task key presses back through HomeKeyListener; released in
     * onDestroy.
     */
    private BasePresenter presenter;
    /**
     * Set when the wallpaper guide is launched; the next onResume records the outcome and finishes
     * the activity.
     */
    private boolean wallpaperGuideShowing;

    /**
     * 激励视频广告回调
     */
    private RewardAdCallback adListener = new RewardAdCallback() {
        @Override
        public void onAdShow() {

        }
        @Override
        public void onAdVideoBarClick() {

        }
        @Override
        public void onAdClose() {
            // 在广告关闭时才跳转到清理结果界面
            showCleanResult();
        }

        @Override
        public void onVideoComplete() {

        }
        @Override
        public void onVideoError() {
            // An ad that fails to play still moves the screen on to the result page.
            showCleanResult();
        }
        @Override
        public void onRewardVerify() {

        }

        @Override
        public void onSkippedVideo() {

        }


    };

    /**
     * 展示清理结果界面
     */
    private void showCleanResult() {
        // The result fragment is built with taskId, the size just cleaned, or -1 after
        // resetTaskAndHide.
        CleanResultFragment oh = CleanResultFragment.newInstance(taskId);
        // commitAllowingStateLoss lets the replace go through even after the state has been saved,
        // for example when an ad closes while the activity is stopped.
        getSupportFragmentManager().beginTransaction().replace(R.id.fl_content, oh, CLEANED_FRAGMENT_TAG).commitAllowingStateLoss();
        animateToResult(oh);
    }

    /**
     * 出现动画view
     */
    private void showAniView() {
        if (aniShown) {
            return;
        }
        aniShown = true;
        // Extends the view under the status bar by adding the status bar height to its layout
        // height.
        aniView.getLayoutParams().height += statusBarHeight;
        aniView.requestLayout();
        aniView.setVisibility(View.VISIBLE);
        ViewAnimationHelper.animateIn(this, aniView);
    }

    // 广告未能展示时直接展示清理结果
    private void showResultWithoutAd() {
        // Defaults to showing the result directly. When a loader exists, showAd's return value is
        // inverted: false (no ad shown) still reaches showCleanResult, while a shown ad leaves the
        // result to adListener.
        boolean aBoolean = true;
        if (adLoader != null) {
            aBoolean = !adLoader.showAd(SilverActivity.this);
        }
        if (aBoolean) {
            showCleanResult();
        }
    }

    // 开始清理
    private void startCleaning() {
        // Set before the selection check, so from here on onScanChanged ignores scan updates even
        // when this method returns early.
        isCleaning = true;
        // The list only decides whether anything is selected; it is not passed on to the cleaning
        // fragment.
        ArrayList<SelectItem> cleanableItems = collectCleanableItems();
        if (cleanableItems == null || cleanableItems.size() == 0) {
            return;
        }
        // taskId captures getShortVideoSize at this moment; that value is what the result text
        // later reports as cleaned.
        CleaningFragment oh = CleaningFragment.newInstance(taskId = cleanManager.getShortVideoSize());
        oh.setStateListener(this);
        // Cleaning is shown in fl_full_content, while the scan and result fragments go into
        // fl_content.
        getSupportFragmentManager().beginTransaction().replace(R.id.fl_full_content, oh, CLEANING_FRAGMENT_TAG).commitAllowingStateLoss();
        scanCompleted = false;
        // CLEANING_TAG makes further button taps no-ops until the tag changes.
        stopButton.setTag(CLEANING_TAG);
        stopButton.setText(getString(R.string.bt_cleaning));
        stopButton.getAnimHelper().stopAnim();
    }

    /**
     * 重置并隐藏清理控件
     */
    private void resetTaskAndHide() {
        // hideCleanControls commits fragment transactions, so nothing is done once the activity is
        // finishing.
        if (isFinishing()) {
            return;
        }
        // The result page built next receives -1 instead of a leftover size.
        taskId = -1;
        hideCleanControls();
    }

    private void initManager() {
        // The ScanHelper from getInstance holds every group, size and scan flag this activity
        // reads.
        cleanManager = ScanHelper.getInstance();
    }

    /**
     * 处理扫描完成
     */
    private void onScanResult() {
        isCleaning = false;
        aniView.clearAnimation();
        aniView.setVisibility(View.GONE);
        aniShown = false;
        // A null manager or no groups skips the finished-scan view; hideCleanControls then goes
        // straight to the result path, with the optional ad.
        List<TreeNode> list = cleanManager == null ? null : cleanManager.getGroups();
        if (list == null || list.size() == 0) {
            hideCleanControls();
            return;
        }
        ScanFinishFragment oh = ScanFinishFragment.newInstance();
        long size = cleanManager.getTotalSize();

        // Data is set on the fragment before the commit, so it is present when the fragment is
        // created.
        oh.setDatas(list);
        oh.setDataSize(size);
        getSupportFragmentManager().beginTransaction().replace(R.id.fl_content, oh, SCANNED_FRAGMENT_TAG).commitAllowingStateLoss();
        // The button shows getShortVideoSize, while the fragment is given getTotalSize.
        updateCleanButton();
        scanCompleted = true;
        // With this tag, the next button tap runs startCleaning.
        stopButton.setTag(SCAN_FINISH_TAG);
    }

    /**
     * 清理完成后是否在 3 分钟内再次进入
     */
    private boolean isCleanResultFresh() {
        long deltaTime = StorageUtils.getTimeSinceClear(System.currentTimeMillis());
        boolean isCached = CleanPrefs.getBool("clean_result_cache", false);
        boolean isWorking = CleanDataManager.getInstance().isRefreshingClean();
        // Fresh only if all three hold: at most 180000 ms (3 × 60 × 1000) since the last clear,
        // the cache flag is set, and no refresh is pending. For example, 2 minutes with the cache
        // set gives true; 4 minutes gives false and clears both flags, so later calls also report
        // stale.
        if (deltaTime > 1000 * 60 * 3 || !isCached || isWorking) { // 3 分钟外
            // 重置清理完成后的缓存信息
            CleanDataManager.getInstance().setRefreshCleanActivity(false);
            CleanPrefs.setBool("clean_result_cache", false);
            return false;
        } else {
            return true;
        }
    }

    /**
     * 从 FragmentManager 内部查找缓存的 ScanningFragment
     */
    private ScanningFragment findScanningFragment() {
        Fragment scanning = getSupportFragmentManager().findFragmentByTag(SCANNING_TAG);
        // findFragmentByTag gives null when no fragment carries the tag, so the cast only runs on
        // a found fragment.
        return scanning != null ? (ScanningFragment) scanning : null;
    }

    // 隐藏清理界面
    private void hideCleanControls() {
        // A fragment transaction follows later in this path, so it is skipped when the activity or
        // its FragmentManager is gone.
        if (isFinishing() || getSupportFragmentManager().isDestroyed()) {
            return;
        }

        // If a result fragment already exists, the method returns. This makes repeated calls, such
        // as the finish callback and the delayed reset, harmless: the result is built once and the
        // finish time is not recorded again.
        Fragment fragment = getSupportFragmentManager().findFragmentByTag(CLEANED_FRAGMENT_TAG);
        if (fragment != null) {
            return;
        }
        // 记录最后一次清理时间
        CleanPreferences.setCleanFinishTime();

        // 隐藏动画视图
        if (aniView.getVisibility() == View.VISIBLE) {
            aniView.clearAnimation();
            aniView.setVisibility(View.GONE);
            aniShown = false;
        }
        // 隐藏清理按钮和底部栏
        stopButton.setVisibility(View.GONE);
        divider.setVisibility(View.GONE);
        bottomLayout.setVisibility(View.GONE);
        showResultWithoutAd();
    }

    /**
     * 更新底部清理按钮
     */
    private void updateCleanButton() {
        // Formats getShortVideoSize into the pic_clean_all string for the button label.
        long dataSize = cleanManager.getShortVideoSize();
        stopButton.setText(String.format(getString(R.string.pic_clean_all), FileSizeFormatter.formatSize(dataSize)));
        stopButton.setStyle(114);
        // This animation is stopped again by startCleaning, showStopState, setBottomVisible and
        // onDestroy.
        stopButton.getAnimHelper().startAnim();
    }

    /**
     * 处理从后台恢复时的清理任务
     */
    private void handleResumeClean() {
        // A fresh result waits 1000 ms and then resets taskId and moves to the result path;
        // otherwise the running scan is stopped through ScanHelperUtil.
        if (isCleanResultFresh()) {
            if (handler != null) {
                handler.postDelayed(() -> resetTaskAndHide(), 1000);
            }
        } else {
            ScanHelperUtil.stopScan(cleanManager);
        }
    }

    // 更新扫描时的Size显示
    private void updateScanningSize(long dataSize) {
        if (ActivityUtils2.isFragmentActivityInvalid(this)) {
            return;
        }
        // splitSize yields the number and unit pair, as animateToResult reads it, for the scanning
        // fragment's size display.
        String arry[] = FileSizeFormatter.splitSize(dataSize);
        Fragment f = findScanningFragment();
        // The background color only changes when a scanning fragment is present to show it.
        if (f != null && f instanceof ScanningFragment) {
            ((ScanningFragment) f).setSizeAndUnit(arry);
            updateBackgroundColor(dataSize);
        }
    }

    /**
     * 显示扫描中界面
     */
    private void showScanningFragment() {
        // Always a new fragment; replace drops whatever fl_content held before.
        ScanningFragment of = ScanningFragment.newInstance();
        getSupportFragmentManager().beginTransaction().replace(R.id.fl_content, of, SCANNING_TAG).commitAllowingStateLoss();
        isCleaning = false;
    }

    @SuppressLint("NewApi")
    private void updateBackgroundColor(long dataSize) {
        Fragment fragment = findScanningFragment();
        if (!(fragment instanceof ScanningFragment)) {
            return;
        }
        // 30 MB 以内
        if (dataSize <= 31457280L) {
            if (placeholderDrawable == null) {
                placeholderDrawable = blueToGreenDrawable;

                ((ScanningFragment) fragment).setHeadBackgroundTransition(blueToGreenGradientDrawable, 1000);
                ((ScanningFragment) fragment).setSizeTextColor(ContextCompat.getColor(this, R.color.clean_scan_size_green));
                titleLayout.setBackground(blueToGreenDrawable);

                if (maskView != null) {
                    maskView.setBackground(blueToGreenAltDrawable);
                }
                blueToGreenDrawable.startTransition(1000);
                blueToGreenAltDrawable.startTransition(1000);
            }
        // 300 MB 以内
        } else if (dataSize <= 314572800L) {
            if (placeholderDrawable == null || placeholderDrawable == blueToGreenDrawable) {
                placeholderDrawable = greenToOrangeDrawable;

                ((ScanningFragment) fragment).setHeadBackgroundTransition(greenToOrangeGradientDrawable, 1000);
                ((ScanningFragment) fragment).setSizeTextColor(ContextCompat.getColor(this, R.color.clean_scan_size_orange));
                titleLayout.setBackground(greenToOrangeDrawable);

                if (maskView != null) {
                    maskView.setBackground(greenToOrangeEndDrawable);
                }

                greenToOrangeDrawable.startTransition(1000);
                greenToOrangeEndDrawable.startTransition(1000);
            }
        } else {
            // Anything larger goes to the red band from any lower band; once red, no branch
            // changes it again.
            if (placeholderDrawable == null || placeholderDrawable == greenToOrangeDrawable
                    || placeholderDrawable == blueToGreenDrawable) {
                placeholderDrawable = orangeToRedStartDrawable;

                ((ScanningFragment) fragment).setHeadBackgroundTransition(orangeToRedGradientDrawable, 1000);
                ((ScanningFragment) fragment).setSizeTextColor(ContextCompat.getColor(this, R.color.clean_scan_size_red));
                titleLayout.setBackground(orangeToRedStartDrawable);

                if (maskView != null) {
                    maskView.setBackground(orangeToRedDrawable);
                }

                orangeToRedStartDrawable.startTransition(1000);
                orangeToRedDrawable.startTransition(1000);
            }
        }
    }

    private void initView() {
        cornerDecorate = findViewById(R.id.fl_corner_decorate);
        overFakeHead = findViewById(R.id.view_over_fake_head);
        cleanDescView = findViewById(R.id.tv_clean_desc);
        contentBg = findViewById(R.id.view_content_bg);
        titleLayout = findViewById(R.id.rl_page_title);
        stopButton = findViewById(R.id.btn_stop);
        aniView = findViewById(R.id.ani_view);

        PressedRippleLayout prlLeft = findViewById(R.id.prl_back);
        prlLeft.setOnClickListener(this);
        findViewById(R.id.prl_setting).setOnClickListener(this);
        junkTitleText = findViewById(R.id.junk_title_txt);
        junkTitleText.setOnClickListener(this);
        stopButton.setOnClickListener(this);
        // "stop" equals STOP_TAG, so a tap before the scan finishes is handled as a stop press.
        stopButton.setTag("stop");
        junkTitleText.setShadowLayer(0, 0, 0, 0);
        // Must run before showAniView and the color code, because it sets maskView and
        // statusBarHeight.
        adjustStatusBarMask();
        divider = findViewById(R.id.divider);
        bottomLayout = findViewById(R.id.ll_bottom);


        // onBackPressed also clicks this view, so back and this label share the
        // wallpaper-guide-or-finish path.
        findViewWithClick(R.id.junk_right_txt, v -> onJunkRightClick(v));
    }

    /**
     * 动画进入结果页面
     */
    private void animateToResult(final CleanResultFragment fragment) {
        if (fragment == null) {
            return;
        }

        if (titleLayout != null) {
            // Title and mask switch to the result green at once, replacing any scan transition
            // drawable.
            titleLayout.setBackgroundResource(R.color.clean_bg_green);
        }

        if (maskView != null) {
            maskView.setBackgroundResource(R.color.clean_bg_green);
        }

        final View contentParent = findViewById(R.id.ll_content_parent);
        final View silverCornerDecorate = findViewById(R.id.view_silver_corner_decorate);
        silverCornerDecorate.setVisibility(View.VISIBLE);
        final View titleContent = findViewById(R.id.junk_title_content);

        contentBg.setBackground(ContextCompat.getDrawable(this, R.drawable.clear_gradient_bg));

        // Cancelling first stops two transitions from driving the same views at once.
        if (mainAnimator != null) {
            mainAnimator.cancel();
        }

        mainAnimator = new AnimatorSet();

        ObjectAnimator titleAni = ObjectAnimator.ofFloat(titleContent, "alpha", 0, 1);
        ObjectAnimator detailConstAni = ObjectAnimator.ofFloat(contentBg, "alpha", 1, 0.1f);
        // Content slides from an offset equal to its own height to one equal to overFakeHead's
        // height, slowing as it goes; the title fades in and the content background fades to 0.1.
        ObjectAnimator contentTransAni = ObjectAnimator.ofFloat(contentParent, "translationY", contentParent.getHeight(), overFakeHead.getHeight());
        contentTransAni.setInterpolator(new DecelerateInterpolator());
        // At start, the fragment's own head is hidden and the fake head takes its place; at end,
        // the translation is reset, the temporary views are hidden and the fragment head is shown
        // again.
        mainAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                if (isFinishing()) {
                    return;
                }
                if (fragment == null) {
                    return;
                }
                try {
                    fragment.hideHeadRoot();
                    contentBg.setVisibility(View.VISIBLE);
                    findViewById(R.id.img_result_head_bg).setVisibility(View.INVISIBLE);

                    // The size is taken from taskId; number and unit are joined with no space into
                    // the HTML result description.
                    String[] splitSize = FileSizeFormatter.splitSize(taskId);
                    if (splitSize != null && splitSize.length == 2) {
                        String data = splitSize[0];
                        String unit = splitSize[1];
                        String desc = getString(R.string.gc_clean_result_desc, data + unit);
                        cleanDescView.setText(Html.fromHtml(desc));
                    }

                    cornerDecorate.setVisibility(View.GONE);

                    // The secondary set is cancelled and rebuilt on each run, and again in
                    // onDestroy.
                    if (resultAnimator != null) {
                        resultAnimator.cancel();
                    }

                    resultAnimator = new AnimatorSet();
                    // overFakeHead slides up from 30 dp to 0 while it and the title bar fade in.
                    ObjectAnimator detailTransAni = ObjectAnimator.ofFloat(overFakeHead, "translationY", DensityUtils.dp2px(SilverActivity.this, 30), 0);

                    ObjectAnimator juctAni1 = ObjectAnimator.ofFloat(overFakeHead, "alpha", 0, 1);
                    ObjectAnimator titleAni = ObjectAnimator.ofFloat(titleLayout, "alpha", 0, 1);
                    // Started inside the main set's start callback with the same 600 ms duration,
                    // so both sets run side by side.
                    resultAnimator.setDuration(600);
                    resultAnimator.addListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationStart(Animator animation) {
                            if (isFinishing()) {
                                return;
                            }
                            overFakeHead.setVisibility(View.VISIBLE);
                        }

                        @Override
                        public void onAnimationEnd(Animator animation) {
                            if (isFinishing()) {
                                return;
                            }
                            overFakeHead.setVisibility(View.GONE);
                        }
                    });
                    resultAnimator.playTogether(detailTransAni, juctAni1, titleAni);
                    resultAnimator.start();
                } catch (Exception ignored) {
                }
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (isFinishing()) {
                    return;
                }
                try {
                    contentParent.setTranslationY(0);
                    silverCornerDecorate.setVisibility(View.GONE);
                    contentBg.setVisibility(View.GONE);
                    overFakeHead.setVisibility(View.GONE);
                    fragment.showHeadRoot();
                } catch (Exception e) {

                }
            }
        });

        mainAnimator.setDuration(600);

        mainAnimator.playTogether(contentTransAni, titleAni, detailConstAni);
        mainAnimator.start();
    }

    /**
     * Returns an empty list, never null, when there are no groups, and skips null nodes and
     * children. A node named like the header_ram string becomes one synthetic AppItem with the
     * running cache size when that size is above 0, and its children are skipped; with size 0 it
     * falls through to its children. The system cache group is added only with select state 1.
     * Other ScanGroups are added once if either the group or any one of its children has state 1.
     * Non-group children are added when their state is 1.
     */
    private ArrayList<SelectItem> collectCleanableItems() {
        List<TreeNode> list = cleanManager.getGroups();
        ArrayList<SelectItem> items = new ArrayList<>();
        if (list == null) {
            return items;
        }
        String titleRAM = getString(R.string.header_ram);
        for (TreeNode node : list) {
            if (node == null) {
                continue;
            }
            if (titleRAM.equals(node.getName())) {
                AppItem item = new AppItem();
                item.title = node.getName();
                item.size = cleanManager.getRunningCacheSize();
                if (item.size > 0) {
                    items.add(item);
                    continue;
                }
            }
            List<SelectItem> childs = node.getChildren();
            if (childs == null) {
                continue;
            }
            for (SelectItem child : childs) {
                if (child == null) {
                    continue;
                }
                if (child instanceof ScanGroup) {
                    ScanGroup scanGroup = (ScanGroup) child;
                    if ("com.android.system.cache".equals(scanGroup.groupName)) {
                        if (scanGroup.getSelectState() == 1) {
                            items.add(scanGroup);
                        }
                    } else {
                        if (scanGroup.getSelectState() == 1) {
                            items.add(scanGroup);
                        } else {
                            if (scanGroup.children == null) {
                                continue;
                            }
                            for (SelectItem item : scanGroup.children) {
                                if (item.getSelectState() == 1) {
                                    items.add(scanGroup);
                                    break;
                                }
                            }
                        }
                    }
                } else if (child.getSelectState() == 1) {
                    items.add(child);
                }
            }
        }
        return items;
    }

    // 更新底部按钮为停止
    private void showStopState() {
        // Puts the button back in the stop state for a restarted scan; used from onResume when a
        // refresh is pending.
        if (stopButton != null) {
            stopButton.setText(getString(R.string.bt_stop));
            stopButton.setStyle(105);
            stopButton.setTag(STOP_TAG);
            stopButton.getAnimHelper().stopAnim();
        }
    }

    private void adjustStatusBarMask() {
        // Below API 19 nothing is adjusted, and statusBarHeight stays 0.
        if (Build.VERSION.SDK_INT < 19) {
            return;
        }

        int statusBarHeight = StatusBarUtil.getStatusBarHeight(this);
        if (statusBarHeight <= 0) {
            return;
        }
        StatusBarUtil.setStatusBarIconMode(this, true);
        StatusBarUtil.setStatusBarIconModeByBrand(this, true);

        // The local value shadows the field until it is copied here, after the height check.
        this.statusBarHeight = statusBarHeight;
        maskView = super.findViewById(R.id.mask_view);
        // The cast requires mask_view to sit inside a LinearLayout.
        LinearLayout.LayoutParams p = (LinearLayout.LayoutParams) maskView.getLayoutParams();
        p.height = statusBarHeight;
        maskView.setVisibility(View.VISIBLE);
        maskView.setLayoutParams(p);
    }

    private void onJunkRightClick(View v) {
        // Set before launching so the next onResume records the outcome; if the guide cannot
        // start, the activity simply finishes.
        wallpaperGuideShowing = true;
        if (WallpaperUtil2.startWallpaperGuide(this)) {
            AppLogger.log("垃圾清理完成后壁纸引导");
            MobclickAgent.onEvent(this, "ospgwallpaperSet_show");
        } else {
            finish();
        }


    }

    private void setBottomVisible(boolean visible) {
        if (stopButton != null) {
            stopButton.setVisibility(visible ? View.VISIBLE : View.GONE);
            // The animation is stopped whether the bar is being shown or hidden.
            stopButton.getAnimHelper().stopAnim();
        }

        if (divider != null) {
            divider.setVisibility(visible ? View.VISIBLE : View.GONE);
        }

        if (bottomLayout != null) {
            bottomLayout.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public void onScanChanged() {
        if (isCleaning) {
            return;
        }
        if (ActivityUtils2.isFragmentActivityInvalid(this)) {
            return;
        }
        TaskRunner.post(new Runnable() {

            @Override
            public void run() {
                if (ActivityUtils2.isFragmentActivityInvalid(SilverActivity.this)) {
                    return;
                }
                if (cleanManager.hasScanResult()) {
                    ScanningFragment oh = findScanningFragment();
                    // A fragment created here is not found until its commit runs, so path, size
                    // and items are updated on a later callback.
                    if (oh == null) {
                        showScanningFragment();
                    }
                    // 显示扫描动画
                    showAniView();
                    if (oh != null) {
                        oh.setScanPath(cleanManager.getCurrentName());
                        // 更新扫描结果大小
                        updateScanningSize(cleanManager.getTotalSize());
                        // 更新垃圾分类项目
                        oh.updateJunkItems();
                    }
                } else if (cleanManager.isScanning()) {
                    onScanResult();
                }
            }
        });
    }

    @Override
    public void onCleaningFinished() {
        // 保存当前 selection 到内存
        List list = cleanManager == null ? null : cleanManager.getSelectedGroups();
        if (list != null) {
            // The selected groups are copied into a new list, so later changes to the helper's
            // list do not alter the stored selection.
            CleanDataManager.getInstance().setCleanData(new SelectionData(new ArrayList<>(list), taskId));
            CleanPrefs.addCleanSize(taskId);
        }

        if (cleanManager != null) {
            // Scanning is stopped before the done event is posted and the result path starts.
            cleanManager.stopScan();
        }

        // 发送清理完成事件
        EventBus.getDefault().post(new CleanDoneEvent());

        BackgroundDoSomethingService.startClean(this, "", "");
        // The cleaning fragment is removed before hideCleanControls checks for an existing result
        // fragment.
        removeFragment(CLEANING_FRAGMENT_TAG);
        hideCleanControls();
    }

    @Override
    public void onCleanAnimationEnd() {
        if (junkTitleText != null) {
            junkTitleText.setText(R.string.btn_junk_clean);
        }
    }

    /**
     * 用于让子Fragment来设置顶部栏的颜色
     */
    @Override
    public void setTopColor(int color) {
        // A color of 0 is ignored.
        if (titleLayout == null || color == 0) {
            return;
        }
        titleLayout.clearAnimation();
        if (placeholderDrawable != null) {
            // The current band drawable is mutated before its filter is cleared, so only this
            // instance is changed.
            placeholderDrawable.mutate().clearColorFilter();
        }
        titleLayout.setBackgroundColor(color);
        if (maskView != null) {
            maskView.setBackgroundColor(color);
        }
    }

    @Override
    public void callback() {
        // 更新底部按钮文本显示
        updateCleanButton();
    }

    @Override
    public void onBackPressed() {
        //点击返回键直接点击后退按钮
        try {
            // Back is routed through the junk_right_txt click; if that throws, the default back
            // handling runs.
            findViewById(R.id.junk_right_txt).performClick();
        }catch (Exception e){
            e.printStackTrace();
            super.onBackPressed();
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.prl_back:
            case R.id.junk_title_txt:
                onBackPressed();
                break;
            case R.id.prl_setting:
                startActivity(new Intent(this, CleanSetActivity.class));
                break;
            case R.id.btn_stop:
                // A tap on a button with no tag does nothing.
                if (v.getTag() == null) {
                    return;
                }
                String tag = v.getTag().toString();
                if (STOP_TAG.equals(tag)) {
                    // 停止扫描按钮点击的时候
                    if (cleanManager != null && cleanManager.hasScanResult()) {
                        cleanManager.startScan();
                    }
                    scanCompleted = false;
                } else if (SCAN_FINISH_TAG.equals(tag)) {
                    // 开始清理按钮点击的时候
                    startCleaning();

                    // 用户点击过清理按钮
                    HomeCleanFragment.cleanTriggered = true;
                }
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Saved fragment state is dropped so a recreated activity starts without restoring the old
        // stage fragments.
        if(savedInstanceState != null) {
            // 先简单粗暴的移除保存的 fragment 数据
            savedInstanceState.remove("android:support:fragments");
        }
        super.onCreate(savedInstanceState);

        // ImmersionBar sets up rl_page_title as the title bar so it does not overlap the status
        // bar.
        ImmersionBar.
                with(this)
                .titleBar(R.id.rl_page_title) // 解决狀態欄和布局重疊問題
                .init();

        // Paired with the unregister in onDestroy.
        EventBus.getDefault().register(this);
        setContentView(R.layout.activity_silver);
        // initView needs the layout set above, and initManager must run before the start-clean
        // check that reads cleanManager.
        initView();
        initManager();

        if (getIntent() != null) {
            fromSource = getIntent().getIntExtra("from", -1);
            showRewardAd = getIntent().getBooleanExtra("ShowReeardAd", false);
        }

        if (getIntent() != null && getIntent().getBooleanExtra(EXTRA_SHOW_START_CLEAN, false)) {
            // 判断扫描数据是否可用
            List<TreeNode> list = cleanManager == null ? null : cleanManager.getGroups();
            if (list != null && list.size() > 0) {
                // 包含有清理项目, 直接开始清理
                startCleaning();
            }
        }

        CleanPreferences.updateAllCleanLastUsedDay();

        CleanPreferences.setCleanPageEnterTime();
        presenter = new BasePresenter(this, this);

        // Both requests are built on every start, but they are only used when showRewardAd is set.
        RewardAdRequest adRequest = AdRequestFactory.create(getApplicationContext(), false);
        RewardAdRequest adRequestBackup = AdRequestFactory.create(getApplicationContext(), true);
        if (showRewardAd) {
            adLoader = new RewardAdLoader(this, adRequest, adRequestBackup);
            adLoader.setInteractionCallback(adListener);
            // Loading starts at creation; showResultWithoutAd later asks this loader to show the
            // ad.
            adLoader.loadAd2();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);

        if (stopButton != null) {
            stopButton.getAnimHelper().stopAnim();
        }
        if (mainAnimator != null) {
            mainAnimator.cancel();
        }
        if (resultAnimator != null) {
            resultAnimator.cancel();
        }
        if (handler != null) {
            // Removes the pending delayed reset from handleResumeClean.
            handler.removeCallbacksAndMessages(null);
        }
        if (presenter != null) {
            presenter.release();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(CleanEvent event) {
        // Ignores null events and any type other than "clean".
        if (event == null || !"clean".equals(event.type)) {
            return;
        }
        fromCleanEvent = event.enabled;
    }


    @Override
    protected void onPause() {
        super.onPause();
        // 尝试将当前 task 显示到前台
        if (recentClicked) {
            try {
                ActivityManager am = (ActivityManager) getApplicationContext().getSystemService(ACTIVITY_SERVICE);
                am.moveTaskToFront(getTaskId(), 0);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Scan callbacks stop while paused; onResume adds the observer again.
        if (cleanManager != null)
            cleanManager.removeObserver(this);
    }

    @Override
    public void onRecentClick() {
        recentClicked = true;
    }

    @Override
    public void onHomeClick() {

    }

    @Override
    protected void onResume() {
        super.onResume();
        if (cleanManager != null)
            cleanManager.addObserver(this);
        // A pending refresh resets the title and mask to the base blue, clears the remembered
        // color band, restores the stop button, and then either shows the fresh result or stops
        // the scan.
        if (CleanDataManager.getInstance().isRefreshingClean()) {
            // 重置数据
            CleanDataManager.getInstance().setRefreshCleanActivity(false);
            placeholderDrawable = null;
            int color = ContextCompat.getColor(this, R.color.main_blue_new1);
            titleLayout.setBackgroundColor(color);
            if (maskView != null) {
                maskView.setBackgroundColor(color);
            }
            showStopState();
            handleResumeClean();
        }
        if (recentClicked) {
            recentClicked = false;
        }
        // On return from the wallpaper guide, whether a wallpaper is now set is logged and sent to
        // analytics with the device brand, and then the activity finishes.
        if (wallpaperGuideShowing) {
            wallpaperGuideShowing = false;
            PrefsUtil.putBoolean("key_wall_paper_guide_showing", false);
            boolean set = WallpaperUtil2.isWallpaperSet(this);
            HashMap<String, String> map = new HashMap<>(2);
            map.put("brand", AdUtil.getBrand());
            if (set) {
                AppLogger.log("垃圾清理后壁纸引导设置成功");
                PrefsUtil.putBoolean("key_wall_paper_success", true);
                MobclickAgent.onEvent(this, "wallpaperSet_safetySetup_success", map);
            } else {
                AppLogger.log("垃圾清理后壁纸引导设置失败");
                MobclickAgent.onEvent(this, "wallpaperSet_safetySetup_fail", map);
            }
            finish();
        }
    }

    @Override
    public void onCleaningStarted() {
        if (aniView != null && aniView.getVisibility() == View.VISIBLE) {
            aniView.clearAnimation();
            aniView.setVisibility(View.GONE);
            aniShown = false;
        }
        removeFragment(SCANNED_FRAGMENT_TAG);
        setBottomVisible(false);
    }
}

/*
 * Runs a home screen that shows junk-scan progress and results, plus lists of feature shortcuts.
 * CharSpeedPresenter, created in onCreate with this fragment as its listener, drives the scan
 * callbacks (onScanStart, showSize, onScanResult, onScanStop). Those callbacks recolor the header
 * by size band and switch the main button's Integer tag between clean, scanning and rescan states,
 * which its click listener dispatches on. Feature rows are rebuilt into three LinearLayout
 * containers on every onResume, and a two-column grid is filled once in bindViews. Scroll position
 * sets the alpha of a floating header bar. onCreate registers with EventBus and CleanDataManager
 * and onDestroy unregisters; on the first resume after a finished scan, a count-up animation runs
 * and then requests a rescan.
 */
package com.syridor.live.support;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.ScaleAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.annotation.ColorRes;
import androidx.annotation.DrawableRes;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import com.airbnb.lottie.LottieAnimationView;
import com.ralrobex.R;
import com.ralrobex.library.ui.widget.CapsuleButton;
import com.ralrobex.ui.cpucool.CpuCoolActivity;
import com.ralrobex.ui.cpucool.CpuTempManager;
import com.ralrobex.ui.dumpclean.main.SilverActivity;
import com.ralrobex.ui.dumpclean.pic.PicCleanActivity;
import com.ralrobex.ui.dumpclean.tencent.view.TencentCleanActivity;
import com.ralrobex.ui.dumpclean.widget.SGTextView;
import com.ralrobex.ui.home.BaseHomeFragment;
import com.ralrobex.ui.home.protect.ProtectionActivity;
import com.ralrobex.ui.home.speed.SpeedupActivity;
import com.ralrobex.ui.notifyclean.NotificationGuideActivity;
import com.ralrobex.ui.power.PowerSavingActivity;
import com.ralrobex.ui.recyclebin.RecycleBinActivity;
import com.ralrobex.ui.settings.AutoCleanSettingActivity;
import com.ralrobex.ui.slidemenu.ClassifyActivity;
import com.ralrobex.ui.virusclean.VirusCleanActivity;
import com.ralrobex.ui.widget.SpreadView;
import com.ralrobex.ui.widget.WindmillView;
import com.ralrobex.util.ActivityUtils2;
import com.ralrobex.util.AppUtils2;
import com.ralrobex.util.CleanPreferences;
import com.ralrobex.util.ToastUtils;
import com.os.libclean.pic.similar.SimilarPicFinder;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class HomeCleanFragment extends BaseHomeFragment implements ScanStateListener, ScanCallback2 {
    /**
     * Values stored as the tag of cleanButton: TAG_CLEAN is set by onScanResult when bytes were
     * found, TAG_SCANNING by onScanStart, and TAG_RESCAN by onScanResult when nothing was found.
     * The click listener in setupCleanButton picks its action from whichever value is set.
     */
    private static final int TAG_CLEAN = 1;
    private static final int TAG_SCANNING = 2;
    private static final int TAG_RESCAN = 3;

    /**
     * These flags are static, so they are shared by every instance for the life of the process.
     * Clicking the CPU or power row in createFunctionItem clears the matching flag, and the next
     * buildFunctionItems then shows the plain subtitle instead of the numeric tip.
     */
    public static boolean cpuTipEnabled = true;
    public static boolean powerTipEnabled = true;
    public static boolean shortcutEnabled = false;
    /**
     * Set to true whenever the user launches cleaning from the main button or from the floating
     * bar's clean text.
     */
    public static boolean cleanTriggered = false;

    private RecyclerView functionRecycler;
    private FunctionAdapter listAdapter;
    private SGTextView sizeText;
    private SGTextView sizeUnitText;
    private TextView suspendSizeText;
    private TextView suspendUnitText;
    private TextView suspendCleanText;
    private TextView scanStatusText;
    private ImageView cleanCompleteCircle;
    private TextView noGarbageTipText;
    private android.widget.LinearLayout functionContainer;
    private RelativeLayout scanContainer;
    private RelativeLayout suspendLayout;
    private FrameLayout bgMoreLayout;
    private ImageView scanIcon;
    private FrameLayout topAdLayout;
    private FrameLayout adContainer;
    private LottieAnimationView noGarbageAnim;
    private SpreadView spreadView;
    private WindmillView windmillView;
    private NestedScrollView scrollView;
    private RelativeLayout sizeAndUnitLayout;
    private android.widget.LinearLayout closedContainer;
    private TextView cleanHistoryText;
    private CharSpeedPresenter cleanPresenter;
    private RelativeLayout centerLayout;
    /**
     * startScanOnce returns before registering any scanner listener while this is true.
     */
    private boolean paused = false;
    private android.widget.LinearLayout openedContainer;
    com.ralrobex.ui.home.clean2.ParticleEmitter particleHelper;
    /**
     * Keeps onScanStart's setup to once per scan. onScanStop and onCreate reset it to false, so
     * the next scan can run the setup again.
     */
    private boolean scanStarted = false;
    /**
     * Latches on: buildFunctionItems queries ProtectionChecker only while this is false, so once
     * true the protection row stays in the list for this instance.
     */
    public boolean realtimeProtectEnabled = false;
    private CapsuleButton cleanButton;
    /**
     * Makes onResume start the size count-up only on the very first resume. The flag is cleared
     * even when the scan had not finished yet.
     */
    private boolean firstResume = true;
    /**
     * True while the count-up animation runs. requestRescan returns early while it is set, so no
     * scan starts under the animation.
     */
    private boolean countingAnimating = false;
    private ScaleAnimation pulseAnimation;
    /**
     * Static, so the body of startScanOnce runs once per process, not once per fragment instance.
     */
    public static boolean needsInitialScan = true;
    /**
     * Last header color chosen by applyScanSizeTheme. Zero means none yet, and onVisibleToUser
     * then falls back to the blue start color.
     */
    @ColorInt
    private int bgColor = 0;
    /**
     * Text color resource and button drawable last passed to applyCleanButtonStyle.
     * onVisibleToUser reapplies them, or blue/green defaults while they are still 0.
     */
    @ColorRes
    private int sizeColorRes = 0;
    @DrawableRes
    private int butBgRes = 0;
    /**
     * Cleared the first time a computed floating-bar alpha is above zero.
     */
    private boolean firstScrollAlpha = true;
    /**
     * Set in onCreate to 252dp minus the status bar height. For example, at density 3 with a 72px
     * status bar it is 756 - 72 = 684px. It is passed to scrollListener together with every header
     * color.
     */
    private int scrollThreshold = 0;
    private boolean recycleBinAdded = false;


    /**
     * Clears functionContainer and re-adds the list rows in a fixed order, so repeated calls never
     * duplicate rows. Every row comes from createFunctionItem, which tags the view with its
     * statistics key; refreshPowerSavingTip relies on that tag to find the power row later. A null
     * row, returned when there is no Context, is simply skipped.
     */
    private void buildFunctionItems() {
        functionContainer.removeAllViews();
        // 添加视频清理
        View item = createFunctionItem(R.drawable.home_ic_videoclean, getContext().getString(R.string.video_clean),
                getContext().getString(R.string.video_clean_desc), functionContainer, true,
                ClassifyActivity.class, "show_video_clean", "videoClean", 0f);
        if (item != null) {
            functionContainer.addView(item);
        }
        // 添加应用管理
        item = createFunctionItem(R.drawable.home_ic_apkclean, getContext().getString(R.string.apk_manager),
                getContext().getString(R.string.apk_manager_desc), functionContainer, true,
                ClassifyActivity.class, "show_apk_files", "appClean", 0f);
        if (item != null) {
            functionContainer.addView(item);
        }
        //添加实时防护
        if (!realtimeProtectEnabled) {
            // Query only while the latch is off; once it reports enabled, the row is kept without
            // asking again.
            realtimeProtectEnabled = ProtectionChecker.isProtectionEnabled(getContext());
        }
        if (realtimeProtectEnabled) {
            item = createFunctionItem(R.drawable.home_ic_realtimeprotection, "实时防护",
                    "开启后，手机优化更彻底、更及时", functionContainer, true,
                    ProtectionActivity.class, "", "realtimeProtect", 0f);
            if (item != null) {
                functionContainer.addView(item);
            }
        }
        //添加QQ专清
        item = createFunctionItem(R.drawable.home_ic_qqclean, "QQ专清",
                "大量QQ垃圾文件占用空间", functionContainer, true,
                TencentCleanActivity.class, "clean_qq", "qqClean", 0f);
        if (item != null) {
            functionContainer.addView(item);
        }
        //添加CPU降温
        CharSequence tip;
        float dropTemp = 0f;
        // The numeric tip needs three things: the flag is still on, a temperature above zero is
        // known, and the manager allows cooling. The drop is formatted to one decimal, so 3.46f
        // becomes "3.5℃". The same value goes to the row as extraData, and clicking the row puts
        // it in the intent as key_cut_down_temp. Otherwise dropTemp stays 0f and a plain subtitle
        // is used.
        if (cpuTipEnabled && CpuTempManager.getInstance().getCurrentTemp() > 0 && CpuTempManager.getInstance().canCool()) {
            dropTemp = CpuTempManager.getInstance().randomTempDrop();
            tip = Html.fromHtml(getContext().getString(R.string.cpu_cool_tip, String.format("%.1f", dropTemp) + "℃"));
        } else {
            tip = "缓解手机发热";
        }
        item = createFunctionItem(R.drawable.home_ic_cpucooling, "CPU降温",
                tip, functionContainer, true,
                CpuCoolActivity.class, "", "coolClean", dropTemp);
        if (item != null) {
            functionContainer.addView(item);
        }
        //省电
        if (powerTipEnabled && CleanDataManager.getInstance().isLoading()
                && CleanDataManager.getInstance().getRunningApps().size() != 0
                && com.ralrobex.ui.power.PowerSaveHelper.isCooldownOver()) {
            tip = Html.fromHtml(getContext().getString(R.string.power_saving_tip,
                    CleanDataManager.getInstance().getRunningApps().size() + "款"));
        } else {
            tip = "优化电池使用时间";
        }
        item = createFunctionItem(R.drawable.home_ic_powersaving, "超强省电",
                tip, functionContainer, true,
                PowerSavingActivity.class, "", "powerClean", 0f);
        if (item != null) {
            functionContainer.addView(item);
        }
        // 添加回收站
        item = createFunctionItem(R.drawable.home_ic_recyclebin, getString(R.string.pic_recyclebin),
                getString(R.string.pic_recyclebin_about), functionContainer, false,
                RecycleBinActivity.class, "", "recycle", 0f);
        if (item != null) {
            functionContainer.addView(item);
            if (!recycleBinAdded) {
                recycleBinAdded = true;
            }
        }
    }

    /**
     * The click handler reads the button's Integer tag; a missing or non-Integer tag does nothing.
     * TAG_CLEAN opens SilverActivity in start-clean mode, TAG_RESCAN asks the presenter to scan
     * again, and TAG_SCANNING is ignored.
     */
    private void setupCleanButton() {
        cleanButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final String action;
                if (v != null && v.getTag() instanceof Integer) {
                    final int tag = (Integer) v.getTag();
                    if (tag == TAG_CLEAN) {
                        action = "cleanButton";
                        openCleanActivity();
                        cleanTriggered = true;
                    } else if (tag == TAG_SCANNING) {
                        action = "";
                    } else if (tag == TAG_RESCAN) {
                        action = "reclean";
                        if (cleanPresenter != null) {
                            cleanPresenter.rescan();
                        }
                    } else {
                        action = "";
                    }
                } else {
                    action = "";
                }
                TextUtils.isEmpty(action);
            }
        });
        // Scales from 1.0 to 1.1 around the view's center for 333ms, then reverses, forever, so
        // one grow-and-shrink cycle takes 666ms. onScanResult starts it when bytes are found;
        // onScanStart and the empty-result branch cancel it.
        pulseAnimation = new ScaleAnimation(1.0f, 1.1f, 1.0f, 1.1f,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        pulseAnimation.setDuration(333);
        pulseAnimation.setRepeatCount(Animation.INFINITE);
        pulseAnimation.setRepeatMode(Animation.REVERSE);
    }

    private void checkResumed() {
        isResumed();
    }

    /**
     * Posts the grid refresh to the main thread, because the scanner callback may arrive
     * elsewhere. It checks again that the fragment is attached and the activity is valid, since
     * the post may run after detach. The static needsRefresh is set before the notify so the
     * adapter can see it.
     */
    private void refreshListAdapter() {
        TaskRunner.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                if (!isAdded()) return;
                if (ActivityUtils2.isActivityInvalid(getActivity())) return;
                if (listAdapter != null) {
                    FunctionAdapter.needsRefresh = true;
                    listAdapter.notifyDataSetChanged();
                }
            }
        });
    }

    /**
     * Starts intentClass in a new task. The action is set only when it is non-empty. The intent is
     * built from getContext() but started through the context passed in.
     */
    private void startActivityWithAction(final Class intentClass, final String action, final Context context, View v) {
        Intent intent = new Intent(getContext(), intentClass);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (!TextUtils.isEmpty(action)) {
            intent.setAction(action);
        }
        context.startActivity(intent);
    }

    /**
     * Replaces the whole grid list with four entries, each carrying a sort index. bindViews
     * creates listAdapter before calling this, so the null check only matters for other callers.
     */
    private void populateAdapterItems() {
        ArrayList<FunctionAdapter.FunctionItem> items = new ArrayList<>();
        items.add(new FunctionAdapter.FunctionItem(R.drawable.home_ic_speedup, getContext().getString(R.string.phone_speed_on),
                SpeedupActivity.class, null, "speedUp").setSortIndex(3));
        items.add(new FunctionAdapter.FunctionItem(R.drawable.home_ic_viruskilling, getContext().getString(R.string.virus_clean),
                VirusCleanActivity.class, null, "virus").setSortIndex(4));
        items.add(new FunctionAdapter.FunctionItem(R.drawable.home_ic_wechatclean, getContext().getString(R.string.wechat_clean),
                TencentCleanActivity.class, "clean_wechat", "wechatClean").setSortIndex(1));
        items.add(new FunctionAdapter.FunctionItem(R.drawable.home_ic_pictureclean, getContext().getString(R.string.pic_clean),
                PicCleanActivity.class, null, "picClean").setSortIndex(5));
        if (listAdapter != null) {
            listAdapter.setItems(items);
            listAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Shows the total size cleaned so far, read from CleanPrefs, and hides the line when it is
     * zero. It also installs the scroll listener; a NestedScrollView holds only one, so calling
     * this again from onResume replaces the old listener rather than adding a second.
     */
    private void updateCleanHistory() {
        if (cleanHistoryText != null) {
            long totalCleanSize = com.ralrobex.ui.dumpclean.CleanPrefs.getTotalCleanSize(0);
            if (totalCleanSize != 0) {
                String formatSize = com.ralrobex.ui.dumpclean.FileSizeFormatter.formatSize(totalCleanSize);
                cleanHistoryText.setVisibility(View.VISIBLE);
                cleanHistoryText.setText("已累计为您清理" + formatSize);
            } else {
                cleanHistoryText.setVisibility(View.GONE);
            }
            scrollView.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
                // In the NestedScrollView callback, the second int parameter (named top here) is
                // the current vertical scroll offset. Every scroll is forwarded to scrollListener
                // first.
                public void onScrollChange(NestedScrollView view, int left, int top, int right, int bottom) {
                    if (scrollListener != null) {
                        scrollListener.onScrollViewAttached(view);
                    }
                    // The floating-bar alpha is recomputed only while ScanHelper reports no scan
                    // result and the bar is visible.
                    if (!com.os.libclean.ScanHelper.getInstance().hasScanResult()) {
                        if (suspendLayout == null || suspendLayout.getVisibility() != View.VISIBLE) {
                            return;
                        }
                        // Alpha grows linearly with scroll and is capped at totalScroll. With
                        // totalScroll 684 and an offset of 342: max(-342, -684) = -342, so 342 *
                        // 255 / 684 = 127. Any offset of 684 or more gives 255, and 0 gives 0.
                        final int totalScroll = DensityUtils.dpToPx(getActivity(), 252) - com.ralrobex.ui.home.StatusBarUtil.getStatusBarHeight(getActivity());
                        int alpha = Math.abs(Math.max(-top, -totalScroll)) * 255 / totalScroll;
                        setSuspendAlpha(alpha);
                        if (firstScrollAlpha && alpha > 0) {
                            firstScrollAlpha = false;
                        }
                    }
                }
            });
        }
    }

    /**
     * Builds a row whose click target depends on intentClass. For AutoCleanSettingActivity,
     * matched by simple name, only the switch text is clickable, and it turns auto clean on in
     * place. For any other class the whole row starts the activity. Returns null without a
     * Context.
     */
    private View createSwitchItemView(@DrawableRes final int iconRes, String title, CharSequence description,
                                      ViewGroup parent, final Class<? extends Activity> intentClass,
                                      final String action, final String statisticsTag) {
        final Context context = getContext();
        if (context == null) return null;
        View view = LayoutInflater.from(context)
                .inflate(R.layout.layout_clean_list_func_item_with_switch, parent, false);
        ImageView icon = (ImageView) view.findViewById(R.id.listFuncIcon);
        icon.setImageResource(iconRes);
        TextView textView = (TextView) view.findViewById(R.id.listFuncText);
        textView.setText(title);
        TextView descView = (TextView) view.findViewById(R.id.listFuncSubText);
        descView.setText(description);
        TextView switchView = (TextView) view.findViewById(R.id.tv_switch);
        if (intentClass != null && !intentClass.getSimpleName().equals("AutoCleanSettingActivity")) {
            view.setOnClickListener(v -> startActivityWithAction(intentClass, action, context, v));
        }
        if (intentClass != null && intentClass.getSimpleName().equals("AutoCleanSettingActivity")) {
            switchView.setOnClickListener(v -> onAutoCleanSwitchClick(v));
        }
        return view;
    }

    /**
     * Chooses one of three themes by byte count: up to 30 MiB (31,457,280) is blue, up to 300 MiB
     * is orange, and anything larger is red. For example, 50 MiB = 52,428,800 bytes falls in the
     * orange band. Size 0 uses the blue theme with the after-clean ball instead of the green one.
     * The header color and floating-bar style change only once isStatusBarReady is true.
     */
    private void applyScanSizeTheme(long size) {
        // Returns when detached or without an activity, because ContextCompat.getColor below needs
        // one.
        if (!isAdded() || getActivity() == null) {
            return;
        }
        if (size <= 30 * 1024 * 1024L) {
            scanContainer.setBackgroundResource(R.drawable.scan_gradient_blue);
            bgMoreLayout.setBackgroundResource(R.drawable.scan_gradient_blue_more);
            if (scrollListener != null && isStatusBarReady()) {
                bgColor = ContextCompat.getColor(getActivity(), R.color.color_home_bg_start_blue);
                scrollListener.onScrollColorChanged(bgColor, scrollThreshold);
            }
            if (isStatusBarReady()) {
                // bgColor is refreshed only in the branch above, when scrollListener is set;
                // otherwise the floating bar gets the previously stored color.
                applyCleanButtonStyle(bgColor, R.drawable.bg_suspend_clean_green_btn, R.color.color_speedup_blue);
                suspendCleanText.setTextColor(bgColor);
            }
            cleanButton.setBackgroundResource(R.drawable.home_buttonbg_blue);
            scanIcon.setBackgroundResource(size == 0 ? R.drawable.home_cleanafter_bg_ball : R.drawable.home_scan_bg_greenball);
            scanStatusText.setTextColor(ContextCompat.getColor(getContext(), R.color.clean_scan_size_green));
            sizeText.setSGTextColor(ContextCompat.getColor(getContext(), R.color.clean_scan_size_green));
            sizeUnitText.setSGTextColor(ContextCompat.getColor(getContext(), R.color.clean_scan_size_green));
            windmillView.setBgColor(ContextCompat.getColor(getContext(), R.color.view_wind_bg_blue));
        } else if (size <= 300 * 1024 * 1024L) {
            scanContainer.setBackgroundResource(R.drawable.scan_gradient_orange);
            bgMoreLayout.setBackgroundResource(R.drawable.scan_gradient_orange_more);
            if (scrollListener != null && isStatusBarReady()) {
                bgColor = ContextCompat.getColor(getActivity(), R.color.color_home_bg_start_orange);
                scrollListener.onScrollColorChanged(bgColor, scrollThreshold);
            }
            if (isStatusBarReady()) {
                applyCleanButtonStyle(bgColor, R.drawable.bg_suspend_clean_orange_btn, R.color.color_home_cleanbtn_orange);
                suspendCleanText.setTextColor(bgColor);
            }
            cleanButton.setBackgroundResource(R.drawable.home_buttonbg_orange);
            scanIcon.setBackgroundResource(R.drawable.home_scan_bg_orangeball);
            scanStatusText.setTextColor(ContextCompat.getColor(getContext(), R.color.clean_scan_size_orange));
            sizeText.setSGTextColor(ContextCompat.getColor(getContext(), R.color.clean_scan_size_orange));
            sizeUnitText.setSGTextColor(ContextCompat.getColor(getContext(), R.color.clean_scan_size_orange));
            windmillView.setBgColor(ContextCompat.getColor(getContext(), R.color.view_wind_bg_orange));
        } else {
            scanContainer.setBackgroundResource(R.drawable.scan_gradient_red);
            bgMoreLayout.setBackgroundResource(R.drawable.scan_gradient_red_more);
            if (scrollListener != null && isStatusBarReady()) {
                bgColor = ContextCompat.getColor(getActivity(), R.color.color_home_bg_start_red);
                scrollListener.onScrollColorChanged(bgColor, scrollThreshold);
            }
            if (isStatusBarReady()) {
                applyCleanButtonStyle(bgColor, R.drawable.bg_suspend_clean_red_btn, R.color.color_speedup_red);
                suspendCleanText.setTextColor(bgColor);
            }
            cleanButton.setBackgroundResource(R.drawable.home_buttonbg_red);
            scanIcon.setBackgroundResource(R.drawable.home_scan_bg_redball);
            scanStatusText.setTextColor(ContextCompat.getColor(getContext(), R.color.clean_scan_size_red));
            sizeText.setSGTextColor(ContextCompat.getColor(getContext(), R.color.clean_scan_size_red));
            sizeUnitText.setSGTextColor(ContextCompat.getColor(getContext(), R.color.clean_scan_size_red));
            windmillView.setBgColor(ContextCompat.getColor(getContext(), R.color.view_wind_bg_red));
        }
    }

    /**
     * Counts the size from zero up to its final number, then starts a rescan. If splitSize does
     * not return a number and a unit, or the number does not parse, it clears countingAnimating
     * and rescans at once. That clear must come first, because requestRescan returns while the
     * flag is set.
     */
    private void animateSizeCountUp() {
        // Ensure presenter exists
        if (cleanPresenter == null) return;
        final long totalSize = cleanPresenter.getScanSize();
        final String[] sizeParts = com.ralrobex.ui.dumpclean.FileSizeFormatter.splitSize(totalSize);
        if (sizeParts == null || sizeParts.length != 2) {
            countingAnimating = false;
            requestRescan();
            return;
        }
        float finalValue;
        try {
            finalValue = Float.parseFloat(sizeParts[0]);
        } catch (Exception e) {
            e.printStackTrace();
            countingAnimating = false;
            requestRescan();
            return;
        }
        // Runs for 1000ms with deceleration, showing one decimal. If the number part is "12.5",
        // the text rises from 0.0 to 12.5, and most of the rise happens early.
        ValueAnimator animator = ValueAnimator.ofFloat(0f, finalValue);
        animator.setDuration(1000);
        animator.setInterpolator(new DecelerateInterpolator());
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @SuppressLint("DefaultLocale")
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                // The animator can outlive the view, so every callback checks that the fragment is
                // still attached.
                if (!isAdded()) return;
                if (valueAnimator != null && valueAnimator.getAnimatedValue() instanceof Float) {
                    float current = (Float) valueAnimator.getAnimatedValue();
                    sizeText.setText(String.format("%.1f", current));
                }
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // The flag is cleared before requestRescan, because requestRescan returns while
                // countingAnimating is true.
                if (!isAdded()) return;
                countingAnimating = false;
                requestRescan();
            }

            @Override
            public void onAnimationStart(Animator animation) {
                if (!isAdded()) return;
                // When the animation starts, onScanStart switches the UI to its scanning look, the
                // theme for the final size is applied, and the unit text is set. Only the number
                // is animated.
                onScanStart();
                applyScanSizeTheme(totalSize);
                sizeUnitText.setText(sizeParts[1]);
            }
        });
        animator.start();
    }

    /**
     * When the no-garbage Lottie animation ends, and the fragment is attached and no ad is
     * showing, the top ad layout's visibility is checked.
     */
    private void addNoGarbageAnimListener() {
        noGarbageAnim.addAnimatorListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                if (!isAdded() || isAdShowing()) return;
                checkAdVisibility();
            }
        });
    }

    private void checkAdVisibility() {
        if (topAdLayout.getVisibility() == View.VISIBLE) {
        }
    }

    /**
     * Runs from update() once installed apps are loaded. It rewrites only the power row's
     * subtitle, and only when the fragment is visible and the same condition as in
     * buildFunctionItems holds. The row is found by its "powerClean" tag, and the loop stops at
     * the first match.
     */
    private void refreshPowerSavingTip() {
        if (!isVisible()) return;
        if (functionContainer == null) return;
        boolean showTip = powerTipEnabled && CleanDataManager.getInstance().isLoading()
                && CleanDataManager.getInstance().getRunningApps().size() != 0
                && com.ralrobex.ui.power.PowerSaveHelper.isCooldownOver();
        if (!showTip) return;
        int childCount = functionContainer.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = functionContainer.getChildAt(i);
            Object tag = child.getTag();
            if (child instanceof ViewGroup && tag instanceof String) {
                String tagStr = (String) tag;
                if ("powerClean".equals(tagStr)) {
                    View tipView = ((ViewGroup) child).findViewById(R.id.listFuncSubText);
                    if (tipView instanceof TextView) {
                        CharSequence tipText = Html.fromHtml(getContext().getString(R.string.power_saving_tip,
                                CleanDataManager.getInstance().getRunningApps().size() + "款"));
                        ((TextView) tipView).setText(tipText);
                        break;
                    }
                }
            }
        }
    }

    /**
     * Showing plays the no-garbage animation; hiding cancels it before setting GONE, so it does
     * not keep running unseen. onDestroy uses the hiding path as well.
     */
    private void setNoGarbageAnimVisible(boolean visible) {
        if (noGarbageAnim != null) {
            if (visible) {
                noGarbageAnim.setVisibility(View.VISIBLE);
                noGarbageAnim.playAnimation();
            } else {
                noGarbageAnim.cancelAnimation();
                noGarbageAnim.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Inflates one list row and tags it with statisticsTag. showDivider false makes the divider
     * INVISIBLE, not GONE. Without an intentClass the row gets no click listener. Context is
     * captured at build time and used to start the activity.
     */
    private View createFunctionItem(@DrawableRes final int iconRes, String title, CharSequence description,
                                    ViewGroup parent, boolean showDivider,
                                    final Class<? extends Activity> intentClass, final String action,
                                    final String statisticsTag, final float extraData) {
        final Context context = getContext();
        if (context == null) return null;
        View view = LayoutInflater.from(context)
                .inflate(R.layout.layout_clean_list_func_item, parent, false);
        view.setTag(statisticsTag);
        ImageView icon = (ImageView) view.findViewById(R.id.listFuncIcon);
        icon.setImageResource(iconRes);
        TextView titleView = (TextView) view.findViewById(R.id.listFuncText);
        titleView.setText(title);
        TextView descView = (TextView) view.findViewById(R.id.listFuncSubText);
        descView.setText(description);
        view.findViewById(R.id.divider).setVisibility(showDivider ? View.VISIBLE : View.INVISIBLE);
        if (intentClass != null) {
            view.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    Intent intent = new Intent(getContext(), intentClass);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    // Class objects are compared by identity. Opening cooling passes extraData and
                    // clears cpuTipEnabled; opening power saving clears powerTipEnabled. Because
                    // both flags are static, later rebuilds show the plain subtitle.
                    if (intentClass == CpuCoolActivity.class) {
                        intent.putExtra("key_cut_down_temp", extraData);
                        cpuTipEnabled = false;
                    } else if (intentClass == PowerSavingActivity.class) {
                        powerTipEnabled = false;
                    }
                    if (!TextUtils.isEmpty(action)) {
                        intent.setAction(action);
                    }
                    context.startActivity(intent);
                }
            });
        }
        return view;
    }

    /**
     * Rebuilds all three row lists. Each builder clears its own container first, so onResume can
     * call this on every resume without duplicating rows.
     */
    private void refreshFunctionLists() {
        buildClosedItemList();
        buildFunctionItems();
        buildOpenedItemList();
    }

    /**
     * Lists features that are currently off, using switch-style rows. The container stays GONE
     * unless at least one row is added. The auto clean row appears when the local switch is off.
     */
    private void buildClosedItemList() {
        if (closedContainer == null || getContext() == null) return;
        closedContainer.removeAllViews();
        closedContainer.setVisibility(View.GONE);

        // Check auto clean status
        boolean autoCleanEnabled = CleanPreferences.isAutoCleanLocalSwitchOn();
        if (!autoCleanEnabled) {
            LinearLayout container = new LinearLayout(getContext());
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.leftMargin = DensityUtils.dpToPx(getActivity(), 5);
            params.rightMargin = DensityUtils.dpToPx(getActivity(), 5);
            container.setLayoutParams(params);
            container.setOrientation(LinearLayout.VERTICAL);
            container.setBackgroundResource(R.drawable.home_contentbg);
            View view = createSwitchItemView(R.drawable.home_ic_autoclean, "自动清理",
                    "每日解锁后自动清理垃圾", container, AutoCleanSettingActivity.class,
                    "", "notificationClean");
            if (view != null) {
                container.addView(view);
                closedContainer.addView(container);
                closedContainer.setVisibility(View.VISIBLE);
            }
        }

        // Check notification status
        boolean sdkSupported = Build.VERSION.SDK_INT > 18 && AppUtils2.isNotificationSettingsAvailable(getContext());
        boolean notificationListenerEnabled = AppUtils2.isNotificationListenerEnabled(getContext()) && CleanPreferences.isEnableCleanNotificationOn();
        if (sdkSupported && !notificationListenerEnabled) {
            LinearLayout container = new LinearLayout(getContext());
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.leftMargin = DensityUtils.dpToPx(getActivity(), 5);
            params.rightMargin = DensityUtils.dpToPx(getActivity(), 5);
            container.setLayoutParams(params);
            container.setOrientation(LinearLayout.VERTICAL);
            container.setBackgroundResource(R.drawable.home_contentbg);
            View view = createSwitchItemView(R.drawable.home_ic_notificationclean, "通知栏清理",
                    "远离通知打扰", container, NotificationGuideActivity.class,
                    "", "notificationClean");
            if (view != null) {
                container.addView(view);
                closedContainer.addView(container);
                closedContainer.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Finds the floating bar and starts it fully transparent and GONE. mutate() keeps the alpha
     * change on this view's drawable instead of the shared one. The top margin is 48dp plus the
     * status bar height, for example 144 + 72 = 216px at density 3.
     */
    private void bindSuspendViews(View rootView) {
        suspendLayout = (RelativeLayout) rootView.findViewById(R.id.rl_suspend_layout);
        suspendLayout.getBackground().mutate().setAlpha(0);
        RelativeLayout.LayoutParams suspendParams = (RelativeLayout.LayoutParams) suspendLayout.getLayoutParams();
        int statusBarHeight = com.ralrobex.ui.home.StatusBarUtil.getStatusBarHeight(getActivity());
        int topMargin = DensityUtils.dpToPx(getActivity(), 48) + statusBarHeight;
        suspendParams.setMargins(0, topMargin, 0, 0);
        suspendLayout.setLayoutParams(suspendParams);
        suspendSizeText = (TextView) rootView.findViewById(R.id.tv_suspend_size);
        suspendUnitText = (TextView) rootView.findViewById(R.id.tv_suspend_unit);
        suspendCleanText = (TextView) rootView.findViewById(R.id.tv_suspend_clean);
        suspendLayout.setVisibility(View.GONE);
        suspendCleanText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openCleanActivity();
                cleanTriggered = true;
                final String action = "topClean";
                TextUtils.isEmpty(action);
            }
        });
    }

    /**
     * Mirrors buildClosedItemList with the conditions inverted. The auto clean row lands in
     * exactly one of the two lists, and the notification row does too when sdkSupported holds;
     * when it does not, the notification row appears in neither. These are plain rows whose whole
     * area opens the activity.
     */
    private void buildOpenedItemList() {
        if (openedContainer == null || getContext() == null) return;
        openedContainer.removeAllViews();
        openedContainer.setVisibility(View.GONE);

        // Check auto clean status
        boolean autClean = CleanPreferences.isAutoCleanLocalSwitchOn();
        if (autClean) {
            LinearLayout container = new LinearLayout(getContext());
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.leftMargin = DensityUtils.dpToPx(getActivity(), 5);
            params.rightMargin = DensityUtils.dpToPx(getActivity(), 5);
            container.setLayoutParams(params);
            container.setOrientation(LinearLayout.VERTICAL);
            container.setBackgroundResource(R.drawable.home_contentbg);
            View view = createFunctionItem(R.drawable.home_ic_autoclean, "自动清理",
                    "已开启", container, false, AutoCleanSettingActivity.class,
                    "", "notificationClean", 0);
            if (view != null) {
                container.addView(view);
                openedContainer.addView(container);
                openedContainer.setVisibility(View.VISIBLE);
            }
        }

        boolean sdkSupported = Build.VERSION.SDK_INT > 18 && AppUtils2.isNotificationSettingsAvailable(getContext());
        boolean notificationListenerEnabled = AppUtils2.isNotificationListenerEnabled(getContext()) && CleanPreferences.isEnableCleanNotificationOn();
        if (sdkSupported && notificationListenerEnabled) {
            LinearLayout container = new LinearLayout(getContext());
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.leftMargin = DensityUtils.dpToPx(getActivity(), 5);
            params.rightMargin = DensityUtils.dpToPx(getActivity(), 5);
            container.setLayoutParams(params);
            container.setOrientation(LinearLayout.VERTICAL);
            container.setBackgroundResource(R.drawable.home_contentbg);
            View view = createFunctionItem(R.drawable.home_ic_notificationclean, "通知栏清理",
                    "已开启", container, false, NotificationGuideActivity.class,
                    "", "notificationClean", 0);
            if (view != null) {
                container.addView(view);
                openedContainer.addView(container);
                openedContainer.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Left-pads with zeros to 8 characters, because Integer.toHexString drops leading zeros. A
     * color with alpha 0x00 such as 0x00FF0000 becomes "ff0000", which this turns into "00ff0000".
     * Input of 8 or more characters is returned unchanged.
     */
    private String padHexColor(String hexColor) {
        int length = hexColor.length();
        StringBuilder result = new StringBuilder();
        if (length < 8) {
            while (length < 8) {
                result.setLength(0);
                result.append("0").append(hexColor);
                hexColor = result.toString();
                length = hexColor.length();
            }
        }
        return hexColor;
    }

    /**
     * Does nothing without an activity, leaving every view field null. The floating bar is bound
     * first. The adapter is created before populateAdapterItems. setupCleanButton runs only after
     * cleanButton is found, and updateCleanHistory only after scrollView is found.
     */
    private void bindViews(View rootView) {
        FragmentActivity activity = getActivity();
        if (activity == null) return;

        bindSuspendViews(rootView);
        scanContainer = (RelativeLayout) rootView.findViewById(R.id.rl_scan_container);
        bgMoreLayout = (FrameLayout) rootView.findViewById(R.id.fl_bg_more);
        functionRecycler = (RecyclerView) rootView.findViewById(R.id.gri_function_container);
        functionContainer = (android.widget.LinearLayout) rootView.findViewById(R.id.listFunctionContainer);
        closedContainer = (LinearLayout) rootView.findViewById(R.id.list_item_closed_container);
        openedContainer = (LinearLayout) rootView.findViewById(R.id.list_item_opened_container);
        adContainer = (FrameLayout) rootView.findViewById(R.id.adContainer);
        functionRecycler.setLayoutManager(new GridLayoutManager(getActivity(), 2));
        functionRecycler.addItemDecoration(new SpacingItemDecoration());
        listAdapter = new FunctionAdapter(activity);
        RecyclerView.ItemAnimator itemAnimator = functionRecycler.getItemAnimator();
        // Turning off change animations stops notifyDataSetChanged from cross-fading grid cells on
        // every refresh.
        if (itemAnimator instanceof SimpleItemAnimator) {
            ((SimpleItemAnimator) itemAnimator).setSupportsChangeAnimations(false);
        }
        functionRecycler.setAdapter(listAdapter);
        topAdLayout = (FrameLayout) rootView.findViewById(R.id.topAdLayout);
        scanIcon = (ImageView) rootView.findViewById(R.id.iv_scan);
        sizeAndUnitLayout = (RelativeLayout) rootView.findViewById(R.id.rl_size_and_unit);
        sizeText = (SGTextView) rootView.findViewById(R.id.tv_size);
        sizeUnitText = (SGTextView) rootView.findViewById(R.id.tv_unit);
        noGarbageTipText = (TextView) rootView.findViewById(R.id.tv_tip_no_garbage);
        noGarbageAnim = (LottieAnimationView) rootView.findViewById(R.id.lottie_no_garbage);
        scanStatusText = (TextView) rootView.findViewById(R.id.tv_scan_status);
        cleanButton = (CapsuleButton) rootView.findViewById(R.id.tv_clean_btn);
        cleanHistoryText = (TextView) rootView.findViewById(R.id.tv_clean_history);
        scrollView = (NestedScrollView) rootView.findViewById(R.id.scrollview);
        spreadView = (SpreadView) rootView.findViewById(R.id.spread_view);
        windmillView = (WindmillView) rootView.findViewById(R.id.windmill_view);
        cleanCompleteCircle = (ImageView) rootView.findViewById(R.id.iv_clean_complete_circle);
        centerLayout = (RelativeLayout) rootView.findViewById(R.id.rl_center_layout);
        populateAdapterItems();
        addNoGarbageAnimListener();
        setupCleanButton();
        updateCleanHistory();
    }

    /**
     * Puts alpha into the top byte of the floating bar's text colors and into both backgrounds. It
     * proceeds only when all four suspend views are bound. Alpha must be 0 to 255; a larger value
     * produces a third hex digit, and Color.parseColor then throws IllegalArgumentException, which
     * is caught.
     */
    private void setSuspendAlpha(int alpha) {
        boolean needsUpdate = false;
        needsUpdate |= (suspendLayout == null);
        needsUpdate |= (suspendCleanText == null);
        needsUpdate |= (suspendUnitText == null);
        if (!needsUpdate) {
            if (suspendSizeText != null) {
                try {
                    String alphaHex = Integer.toHexString(alpha);
                    int textColor = suspendCleanText.getCurrentTextColor();
                    int sizeTextColor = suspendSizeText.getTextColors().getDefaultColor();
                    // A single hex digit is padded to two, so alpha 10 gives "0a" instead of "a".
                    if (alphaHex.length() == 1) {
                        alphaHex = "0" + alphaHex;
                    }
                    String sizeTextHex = padHexColor(Integer.toHexString(sizeTextColor));
                    String cleanTextHex = padHexColor(Integer.toHexString(textColor));
                    // Keeps the original RGB and replaces the alpha. With alpha 127 ("7f") and
                    // size color "ff2b7cff", substring(2) gives "2b7cff", so the result is
                    // "#7f2b7cff". The unit text reuses the size color.
                    int newSizeColor = Color.parseColor("#" + alphaHex + sizeTextHex.substring(2));
                    int newCleanColor = Color.parseColor("#" + alphaHex + cleanTextHex.substring(2));
                    suspendSizeText.setTextColor(newSizeColor);
                    suspendUnitText.setTextColor(newSizeColor);
                    suspendCleanText.setTextColor(newCleanColor);
                    suspendCleanText.getBackground().mutate().setAlpha(alpha);
                    suspendLayout.getBackground().mutate().setAlpha(alpha);
                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Runs its body at most once per process. The static flag is cleared before the paused check,
     * so a call while paused still uses up the single run.
     */
    private void startScanOnce() {
        if (!needsInitialScan) return;
        needsInitialScan = false;
        if (paused) return;
        // The listener is added before init. When a scan finishes, it refreshes the grid and
        // starts the similar-picture search.
        CacheScanner2.getInstance().addListener(new ScanListener() {
            @Override
            public void onScanFinish() {
                refreshListAdapter();
                SimilarPicFinder.getInstance().ensureScanned();
            }

            @Override
            public void onScanStart() {
            }

            @Override
            public void update(boolean onlyUpdateSize) {
            }
        });
        CacheScanner2.getInstance().init(getContext());
        // If the scanner already holds ready cached data, the grid is refreshed now instead of
        // waiting for a finish callback.
        if (!CacheScanner2.getInstance().hasCachedData()) return;
        if (!CacheScanner2.getInstance().isCacheReady()) return;
        refreshListAdapter();
    }

    /**
     * Restyles the floating bar while keeping its current transparency. setBackgroundColor can
     * swap or recolor the drawable, so the alpha is read before and restored after. The
     * setTextColor calls make the texts opaque, so setSuspendAlpha re-derives them at the same
     * alpha. The arguments are stored for onVisibleToUser. All four suspend views must already be
     * bound.
     */
    private void applyCleanButtonStyle(int backgroundColor, @DrawableRes int buttonDrawable,
                                       @ColorRes int textColor) {
        int currentAlpha = suspendLayout.getBackground().getAlpha();
        suspendLayout.setBackgroundColor(backgroundColor);
        suspendLayout.getBackground().mutate().setAlpha(currentAlpha);
        suspendLayout.postInvalidate();
        suspendCleanText.setBackgroundResource(buttonDrawable);
        if (getActivity() != null) {
            suspendSizeText.setTextColor(ContextCompat.getColor(getActivity(), textColor));
            suspendUnitText.setTextColor(ContextCompat.getColor(getActivity(), textColor));
        }
        sizeColorRes = textColor;
        butBgRes = buttonDrawable;
        setSuspendAlpha(currentAlpha);
    }

    /**
     * Final scan callback. With bytes found, it shows the size, sets TAG_CLEAN, starts the pulse,
     * shows the floating bar and disables adapter display. With zero, it shows the no-garbage
     * state, sets TAG_RESCAN, stops the pulse, applies the size-0 theme and hides the bar. It does
     * nothing when detached or when the core views are not bound.
     */
    @Override
    public void onScanResult(long scanSize) {
        if (!isAdded()) return;
        if (sizeAndUnitLayout != null && noGarbageTipText != null && scanStatusText != null && cleanButton != null) {
            cleanButton.setAlpha(1.0f);
            if (scanSize > 0) {
                spreadView.setVisibility(View.VISIBLE);
                windmillView.setVisibility(View.VISIBLE);
                windmillView.resume();
                windmillView.setSlow(true);
                sizeAndUnitLayout.setVisibility(View.VISIBLE);
                noGarbageTipText.setVisibility(View.GONE);
                scanStatusText.setVisibility(View.VISIBLE);
                scanStatusText.setText(getString(R.string.goto_clean_detail));
                setNoGarbageAnimVisible(false);
                scanStatusText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        openSilverDetail();
                    }
                });
                cleanButton.setTag(TAG_CLEAN);
                cleanButton.setText(getString(R.string.clean));
                showSize(scanSize);
                if (suspendLayout != null) {
                    suspendLayout.setVisibility(View.VISIBLE);
                    // This local uses the same formula as the field of the same name. The bar's
                    // alpha is taken from the current scroll, so at scrollY 0 the bar is visible
                    // but fully transparent until the user scrolls.
                    int scrollThreshold = DensityUtils.dpToPx(getActivity(), 252) - com.ralrobex.ui.home.StatusBarUtil.getStatusBarHeight(getActivity());
                    if (scrollView != null) {
                        int scrollY = Math.abs(Math.max(-scrollView.getScrollY(), -scrollThreshold)) * 255 / scrollThreshold;
                        setSuspendAlpha(scrollY);
                        if (firstScrollAlpha && scrollY > 0) {
                            firstScrollAlpha = false;
                        }
                    }
                }
                // The pulse starts only when no animation is attached, so repeated results do not
                // restart it mid-cycle.
                if (cleanButton.getAnimation() == null) {
                    cleanButton.startAnimation(pulseAnimation);
                }
                if (listAdapter != null) {
                    listAdapter.setDisplayEnabled(false);
                }
            } else {
                spreadView.setVisibility(View.GONE);
                windmillView.setVisibility(View.GONE);
                windmillView.pause();
                cleanCompleteCircle.setVisibility(View.VISIBLE);
                sizeAndUnitLayout.setVisibility(View.GONE);
                noGarbageTipText.setVisibility(View.VISIBLE);
                scanStatusText.setVisibility(View.GONE);
                cleanButton.setTag(TAG_RESCAN);
                cleanButton.setText(getString(R.string.scan_again));
                scanStatusText.setOnClickListener(null);
                setNoGarbageAnimVisible(true);
                if (cleanButton.getAnimation() != null) {
                    pulseAnimation.cancel();
                    cleanButton.setAnimation(null);
                }
                if (listAdapter != null) {
                    listAdapter.setDisplayEnabled(true);
                }
                applyScanSizeTheme(0L);
                setSuspendAlpha(0);
                suspendLayout.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Opens SilverActivity with key_show_start_clean true and from 4. It returns when detached or
     * when the activity is invalid.
     */
    public void openCleanActivity() {
        if (!isAdded() || ActivityUtils2.isFragmentActivityInvalid(getActivity())) {
            return;
        }
        Intent intent = new Intent(getActivity(), SilverActivity.class);
        intent.putExtra("key_show_start_clean", true);
        intent.putExtra("from", 4);
        startActivity(intent);
    }

    /**
     * Turns on auto clean and rebuilds all lists, so the auto clean row moves from the closed list
     * to the opened one.
     */
    private void onAutoCleanSwitchClick(View view) {
        CleanPreferences.setAutoCleanLocalSwitch(true);
        ToastUtils.showShortToast(getContext(), getResources().getString(R.string.auto_clean_is_open));
        refreshFunctionLists();
    }

    /**
     * Opens the same activity as openCleanActivity, with from 4 but without the start-clean extra.
     */
    public void openSilverDetail() {
        Intent intent = new Intent(getActivity(), SilverActivity.class);
        intent.putExtra("from", 4);
        startActivity(intent);
    }

    /**
     * Writes the same split value and unit into the header and the floating bar. It returns before
     * the presenter exists. The theme is applied even when splitSize does not return two parts.
     */
    @Override
    public void showSize(long sizeInBytes) {
        if (!isAdded() || cleanPresenter == null || sizeText == null || sizeUnitText == null) {
            return;
        }
        String[] sizeParts = com.ralrobex.ui.dumpclean.FileSizeFormatter.splitSize(sizeInBytes);
        if (sizeParts != null && sizeParts.length == 2) {
            String sizeValue = sizeParts[0];
            String sizeUnit = sizeParts[1];
            sizeText.setText(sizeValue);
            sizeUnitText.setText(sizeUnit);
            suspendSizeText.setText(sizeValue);
            suspendUnitText.setText(sizeUnit);
        }
        applyScanSizeTheme(sizeInBytes);
    }

    /**
     * Switches the UI to its scanning look once per scan. The button shows the scanning text with
     * TAG_SCANNING, so clicks do nothing, and it is dimmed to alpha 0.6. The pulse is cancelled
     * and the floating bar hidden.
     */
    @Override
    public void onScanStart() {
        if (!isAdded() || scanStarted) {
            return;
        }
        scanStarted = true;
        scanStatusText.setVisibility(View.GONE);
        scanIcon.setVisibility(View.VISIBLE);
        spreadView.setVisibility(View.VISIBLE);
        windmillView.setVisibility(View.VISIBLE);
        windmillView.resume();
        windmillView.setSlow(false);
        cleanCompleteCircle.setVisibility(View.GONE);
        if (scanIcon != null) {
            // Posted so it runs after layout, when getLocationInWindow gives real coordinates. It
            // exits if the scan already finished or particles are already being emitted.
            scanIcon.post(new Runnable() {
                public void run() {
                    if (!isAdded() || cleanPresenter == null || cleanPresenter.isScanFinished()) return;
                    if (particleHelper == null) {
                        particleHelper = new com.ralrobex.ui.home.clean2.ParticleEmitter(getActivity());
                    }
                    if (particleHelper.emitting) return;
                    particleHelper.emitting = true;
                    int[] location = new int[2];
                    scanIcon.getLocationInWindow(location);
                    // A zero x or y is taken to mean the icon is not placed yet, so no particles
                    // are emitted.
                    if (location[0] == 0 || location[1] == 0) {
                        return;
                    }
                    // Center of the icon in window coordinates. With location (300, 500) and a
                    // 240x240 icon, the center is (420, 620). Twenty particles are emitted into
                    // centerLayout.
                    int centerX = location[0] + (scanIcon.getWidth() / 2);
                    int centerY = location[1] + (scanIcon.getHeight() / 2);
                    particleHelper.clearParticles();
                    particleHelper.emitting = true;
                    for (int i = 0; i < 20; i++) {
                        particleHelper.emit(centerLayout, getActivity(), scanIcon);
                    }
                }
            });
        }
        if (sizeAndUnitLayout != null && noGarbageTipText != null && scanStatusText != null) {
            sizeAndUnitLayout.setVisibility(View.VISIBLE);
            noGarbageTipText.setVisibility(View.GONE);
        }
        setNoGarbageAnimVisible(false);
        if (cleanButton != null) {
            cleanButton.setText(getString(R.string.scaning));
            cleanButton.setTag(TAG_SCANNING);
            if (cleanButton.getAnimation() != null) {
                pulseAnimation.cancel();
                cleanButton.setAnimation(null);
            }
            cleanButton.setAlpha(0.6f);
        }
        if (listAdapter != null) {
            listAdapter.setDisplayEnabled(false);
        }
        if (suspendLayout != null) {
            suspendLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Hands the scan to TaskRunner.execute instead of calling it inline. It is skipped when
     * detached or while the count-up animation runs, which itself calls this method when it ends.
     */
    @Override
    public void requestRescan() {
        if (!isAdded() || countingAnimating) {
            return;
        }
        TaskRunner.execute(new Runnable() {
            public void run() {
                if (!isAdded()) return;
                cleanPresenter.scan();
            }
        });
    }

    /**
     * Stops particles and resets scanStarted, so the next onScanStart runs its setup again.
     */
    @Override
    public void onScanStop() {
        if (isAdded() && windmillView != null) {
            windmillView.setSlow(false);
            if (particleHelper != null) {
                particleHelper.stopEmitting();
            }
            scanStarted = false;
        }
    }

    /**
     * startScanOnce runs only when the fragment is attached; its own static flag then limits it to
     * one run per process.
     */
    @Override
    public void onStartScanRequested() {
        if (isAdded()) {
            startScanOnce();
        }
    }

    @Override
    protected void onFragmentViewCreated(LayoutInflater inflater, View rootView, Bundle savedInstanceState) {
        super.onFragmentViewCreated(inflater, rootView, savedInstanceState);
        checkResumed();
    }

    /**
     * Registers with EventBus and as a CleanDataManager observer; onDestroy removes both. The
     * presenter is created here, before onCreateView, so the view callbacks can rely on it.
     * scrollThreshold needs the activity, which is available once onCreate runs.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
        CleanDataManager.getInstance().addObserver(this);
        cleanPresenter = new CharSpeedPresenter(this);
        scanStarted = false;
        scrollThreshold = DensityUtils.dpToPx(getActivity(), 252) - com.ralrobex.ui.home.StatusBarUtil.getStatusBarHeight(getActivity());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Every view field is bound inside bindViews before the root view is returned.
        View rootView = inflater.inflate(R.layout.sticky_layout_clean, container, false);
        bindViews(rootView);
        return rootView;
    }

    /**
     * Undoes the registrations made in onCreate, stops the Lottie animation, destroys the
     * presenter and releases the windmill's bitmaps.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        CleanDataManager.getInstance().deleteObserver(this);
        setNoGarbageAnimVisible(false);
        if (cleanPresenter != null) {
            cleanPresenter.destroy();
        }
        if (windmillView != null) {
            windmillView.releaseBitmaps();
        }
    }

    /**
     * Sets only two static adapter flags; the grid redraws at its next notifyDataSetChanged, for
     * example the one in onResume.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(final RefreshEvent event) {
        FunctionAdapter.refreshFlag = true;
        FunctionAdapter.refreshFlagSecond = true;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(final ResumeEvent event) {
        if (isAdded()) {
            checkResumed();
        }
    }

    @Override
    protected void onActivityCreatedCompat(@Nullable Bundle savedInstanceState) {
        super.onActivityCreatedCompat(savedInstanceState);
    }

    /**
     * Pauses the windmill, grid adapter and presenter; onResume resumes the windmill and
     * presenter.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (windmillView != null) {
            windmillView.pause();
        }
        if (listAdapter != null) {
            listAdapter.pause();
        }
        if (cleanPresenter != null) {
            cleanPresenter.pause();
        }
    }

    /**
     * Rows are rebuilt on every resume, so switches changed in other screens show up when the user
     * returns. If the scan has finished, the count-up runs only on the first resume, and the
     * history line plus scroll listener are refreshed. The grid is notified only while the
     * fragment is visible.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (windmillView != null) {
            windmillView.resume();
        }
        refreshFunctionLists();
        if (cleanPresenter != null) {
            if (cleanPresenter.isScanFinished()) {
                if (firstResume) {
                    countingAnimating = true;
                    animateSizeCountUp();
                }
                updateCleanHistory();
            }
            cleanPresenter.resume();
        }
        firstResume = false;
        if (!isAdded() || !isVisible() || listAdapter == null) {
            return;
        }
        listAdapter.notifyDataSetChanged();
    }

    /**
     * Each time the page becomes visible, it re-sends the stored header color (or blue),
     * scrollThreshold and the scroll view to scrollListener. It then reapplies the floating bar
     * style from the stored resources, or the blue/green defaults when none are stored.
     */
    @Override
    protected void onVisibleToUser(LayoutInflater inflater, View rootView, Bundle savedInstanceState, boolean firstVisibleToUser) {
        super.onVisibleToUser(inflater, rootView, savedInstanceState, firstVisibleToUser);
        if (scrollView != null) {
            int backgroundColor = bgColor != 0 ? bgColor : ContextCompat.getColor(getContext(), R.color.color_home_bg_start_blue);
            if (scrollListener != null) {
                scrollListener.onScrollColorChanged(backgroundColor, scrollThreshold);
                scrollListener.onScrollViewAttached(scrollView);
            }
            int sizeTextColor = sizeColorRes != 0 ? sizeColorRes : R.color.color_speedup_blue;
            int buttonDrawable = butBgRes != 0 ? butBgRes : R.drawable.bg_suspend_clean_green_btn;
            applyCleanButtonStyle(backgroundColor, buttonDrawable, sizeTextColor);
        }
    }

    /**
     * CleanDataManager observer callback. Only the string event "load_installed_apps_done" is
     * handled; it refreshes the power row's tip.
     */
    @Override
    public void update(EventObservable observable, Object data) {
        if (data instanceof String) {
            String eventType = (String) data;
            if (TextUtils.equals(eventType, "load_installed_apps_done")) {
                refreshPowerSavingTip();
            }
        }
    }
}

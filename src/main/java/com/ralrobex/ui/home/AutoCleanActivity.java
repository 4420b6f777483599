/*
 * Shows a compact cleaning dialog that can open by itself when all of these hold: auto-clean is
 * switched on, today's recorded show count is below its limit, no activity of the app is open, and
 * more than six hours have passed since the last clean. onCreate sizes the window, records one
 * show in a per-day counter and plays a Lottie animation. When the animation starts, the shown
 * size comes from ScanHelper's unused-install size, or from a random value when that is zero, and
 * counts up in the size text. When it ends, the finish layout scales in and reportCleanResult
 * stores the result and stamps the finish time that later gates launch; finish and onDestroy
 * cancel animations and detach the observer.
 */
package com.ralrobex.ui.home;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.ScaleAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.ralrobex.R;
import com.ralrobex.ui.base.activity.BaseActivity;
import com.ralrobex.ui.dumpclean.ScanHelperUtil;
import com.ralrobex.ui.dumpclean.CleanPrefs;
import com.ralrobex.ui.dumpclean.DateUtils2;
import com.ralrobex.ui.dumpclean.FileSizeFormatter;
import com.ralrobex.ui.dumpclean.widget.SGTextView;
import com.ralrobex.ui.settings.AutoCleanSettingActivity;
import com.ralrobex.util.ApplicationUtils;
import com.ralrobex.util.CleanPreferences;
import com.ralrobex.util.EmptyUtils;
import com.os.libclean.ScanHelper;
import com.syridor.live.support.CleanDataManager;
import com.syridor.live.support.SelectionData;
import com.syridor.live.support.ActivityTracker2;
import com.syridor.live.support.ScreenUtils;

import java.util.ArrayList;
import java.util.Formatter;
import java.util.List;
import java.util.Random;

public class AutoCleanActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Preference key for the daily show limit read by shouldShowAd; it defaults to 1, and 0
     * removes the limit.
     */
    public static final String AD_TIMES_KEY = "key_switch_auto_clean_ad_times";
    /**
     * Preference key holding the first show's time in milliseconds, a comma, and today's show
     * count.
     */
    public static final String AD_SHOW_TIMES_KEY = "key_switch_auto_clean_ad_show_times";
    private ImageView settingIcon;
    private SGTextView sizeText;
    private SGTextView unitText;
    private ImageView finishIcon;
    private LottieAnimationView animView;

    private View rootView;
    private FrameLayout adLayout;
    private TextView cleanAgainText;
    private RelativeLayout animLayout;
    private RelativeLayout finishLayout;
    private TextView closeText;
    /**
     * Size passed to FileSizeFormatter and recorded by reportCleanResult; it is set in the
     * animation-start callback.
     */
    private long cleanSize;
    /**
     * Registered only on the random-size path, and nulled after removal in onAnimationEnd or
     * onDestroy so it is removed only once.
     */
    private ScanHelper.ScanObserver cleanListener = null;
    /**
     * True when cleanSize came from randomCleanSize; reportCleanResult then skips startScan.
     */
    private boolean usedRandomSize = false;

    /**
     * Parses an intent: URI, marks it browsable and starts it in a new task; empty input does
     * nothing, and parse or start failures are only logged.
     */
    private void openDeepLink(String deepLink) {
        if (TextUtils.isEmpty(deepLink)) {
            return;
        }

        try {
            Intent intent = Intent.parseUri(deepLink, Intent.URI_INTENT_SCHEME);
            intent.addCategory("android.intent.category.BROWSABLE");
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 记录当天展示次数
     */
    private void recordAdShowTime() {
        // On the same day as the stored timestamp, the timestamp is kept and the count rises by
        // one, so "T,2" becomes "T,3". A new day, an empty value, a malformed value or an
        // unparsable value restarts at the current time with count 1.
        try {
            String longAndInt = CleanPreferences.getStringPref(AD_SHOW_TIMES_KEY, "");
            if (!TextUtils.isEmpty(longAndInt)) {
                String[] timeAndNum = longAndInt.split(",");
                if (timeAndNum == null || timeAndNum.length != 2) {
                    throw new Exception("parse error, return" + longAndInt);
                } else {
                    long timestamp = Long.parseLong(timeAndNum[0]);
                    if (DateUtils2.isSameDayAsToday(timestamp)) {
                        CleanPreferences.setStringPref(AD_SHOW_TIMES_KEY, timestamp + "," + (Integer.parseInt(timeAndNum[1]) + 1));
                        return;
                    } else {
                        CleanPreferences.setStringPref(AD_SHOW_TIMES_KEY, System.currentTimeMillis() + ",1");
                    }
                }
            } else {
                CleanPreferences.setStringPref(AD_SHOW_TIMES_KEY, System.currentTimeMillis() + ",1");
            }
        } catch (Throwable e) {
            CleanPreferences.setStringPref(AD_SHOW_TIMES_KEY, System.currentTimeMillis() + ",1");
        }
    }

    private int randomCleanSize() {
        Random random = new Random();
        // The first term is 10 to 219 in steps of 11, times 1024; the second is 30 to 7059 in
        // steps of 71, so results lie between 10270 and 231315. Example: draws 3 and 5 give
        // 43*1024 + 385 = 44417.
        return (random.nextInt(20) * 11 + 10) * 1024 + (random.nextInt(100) * 71 + 30);
    }


    /**
     * True if any started activity tracked by ActivityTracker2 is an instance of this class; an
     * empty list gives false.
     */
    public static boolean isAutoCleanShowing() {
        List<Activity> list = ActivityTracker2.getInstance().getStartedActivities();
        if (!EmptyUtils.isCollectionEmpty(list))
            for (Activity activity : list) {
                if (activity instanceof AutoCleanActivity) {
                    return true;
                }
            }
        return false;
    }

    /**
     * Skips updates once the activity is finishing or destroyed, and shows one decimal, so 12.345
     * displays as 12.3.
     */
    private void updateSizeText(ValueAnimator animation) {
        if (!isFinishing() && !isDestroyed() && animation != null && animation.getAnimatedValue() != null) {
            Float value = (Float) animation.getAnimatedValue();
            sizeText.setText(new Formatter().format("%.1f", value).toString());
        }
    }

    /**
     * True only when a well-formed record exists for today and its count has reached a non-zero
     * limit; any parse failure gives false. Example: limit 1 with a stored count of 1 today gives
     * true, which blocks launching.
     */
    private static boolean shouldShowAd() {
        boolean shouldShowAd = false;
        try {
            String longAndInt = CleanPreferences.getStringPref(AD_SHOW_TIMES_KEY, "");
            if (!TextUtils.isEmpty(longAndInt)) {
                String[] timeAndNum = longAndInt.split(",");
                if (timeAndNum != null && timeAndNum.length == 2) {
                    if (DateUtils2.isSameDayAsToday(Long.parseLong(timeAndNum[0]))) {
                        int showedTimes = Integer.parseInt(timeAndNum[1]);
                        int times = CleanPreferences.getIntWithDefault(AD_TIMES_KEY, 1);
                        if (times != 0 && showedTimes >= times) {
                            shouldShowAd = true;
                        }
                    }
                }
            }
        } catch (Throwable e) {
        }
        return shouldShowAd;
    }

    /**
     * splitSize must return exactly a number string and a unit. The unit is set at once, and the
     * number animates from 0 over one second with deceleration; a non-numeric first part aborts
     * before animating.
     */
    private void showSizeAnimation(long totalSize) {
        String[] sizePair = FileSizeFormatter.splitSize(totalSize);
        if (sizePair == null || sizePair.length != 2) {
            return;
        }
        String unit = sizePair[1];
        unitText.setText(unit);
        float size = 0.0f;
        try {
            size = Float.parseFloat(sizePair[0]);
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
        ValueAnimator valueAnimator = ValueAnimator.ofFloat(0, size);
        valueAnimator.setDuration(1000);
        valueAnimator.setInterpolator(new DecelerateInterpolator());
        valueAnimator.addUpdateListener(animation -> updateSizeText(animation));
        valueAnimator.start();
    }

    /**
     * Checks run in this order: local switch, daily show limit, an already-started instance, then
     * elapsed time. Because of Math.abs, a finish time in the future also counts by its distance.
     * More than 6*60*60*1000 = 21600000 ms must separate now from the last finish.
     */
    private static boolean shouldAutoClean() {
        //总开关始终放在最前面
        if (!CleanPreferences.isAutoCleanLocalSwitchOn()) {
            return false;
        }

        if (shouldShowAd()) {
            return false;
        }

        //判断Activity栈里是否已经有自动清理的Activity了
        if (isAutoCleanShowing()) {
            return false;
        }

        final long finishTime = CleanPreferences.getCleanFinishTime();
        final long DeltaHours = Math.abs(System.currentTimeMillis() - finishTime);
        long SIX_HOURS = 6 * 60 * 60 * 1000L;
        return DeltaHours > SIX_HOURS;
    }

    private void initViews() {
        rootView = findViewById(R.id.root_view);
        settingIcon = findViewById(R.id.iv_auto_clean_setting);
        sizeText = findViewById(R.id.tv_size);
        unitText = findViewById(R.id.tv_unit);
        finishIcon = findViewById(R.id.iv_clean_finish);
        animView = findViewById(R.id.lottie_anim_view);
        adLayout = findViewById(R.id.auto_clean_ad_layout);
        closeText = findViewById(R.id.tv_close);
        cleanAgainText = findViewById(R.id.tv_clean_again);
        animLayout = findViewById(R.id.auto_clean_anim_layout);
        // Starts with the animation section visible and the finish section hidden; onAnimationEnd
        // swaps them.
        animLayout.setVisibility(View.VISIBLE);
        finishLayout = findViewById(R.id.auto_clean_finish_layout);
        finishLayout.setVisibility(View.GONE);
        ViewGroup.LayoutParams params = rootView.getLayoutParams();
        if (params != null) {
            params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            // The width becomes 86% of the screen, so 1080 px gives 928 after truncating 928.8,
            // and the height wraps its content.
            params.width = (int) (ScreenUtils.getScreenWidth() * 0.86f);
            rootView.setLayoutParams(params);
        }
    }

    private void initFinishLayout() {

    }

    private void startCleanAnimation() {
        if (animView != null) {
            // The listener is added before playAnimation so that onAnimationStart fires for this
            // run.
            animView.addAnimatorListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationStart(Animator animation) {
                    if (!isDestroyed() && !isFinishing()) {
                        if (animView != null) {
                            animView.setVisibility(View.VISIBLE);
                        }
                        cleanSize = ScanHelper.getInstance().getUnusedInstallSize();
                        // A zero size switches to a random size. An observer is registered that
                        // calls reportCleanResult whenever the scanner reports it is scanning, and
                        // then the scan is stopped.
                        if (cleanSize != 0) {
                            showSizeAnimation(cleanSize);
                        } else {
                            usedRandomSize = true;
                            cleanSize = randomCleanSize();
                            ScanHelper scanHelper = ScanHelper.getInstance();
                            cleanListener = new ScanHelper.ScanObserver() {
                                @Override
                                public void onScanChanged() {
                                    if (scanHelper.isScanning()) {
                                        reportCleanResult();
                                    }
                                }
                            };
                            scanHelper.addObserver(cleanListener);
                            ScanHelperUtil.stopScan(scanHelper);
                            showSizeAnimation(cleanSize);
                        }
                    }
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    if (!isDestroyed() && !isFinishing()) {
                        animLayout.setVisibility(View.GONE);
                        // Removed before reportCleanResult, so later scanner changes no longer
                        // reach this activity.
                        if (cleanListener != null) {
                            ScanHelper.getInstance().removeObserver(cleanListener);
                            cleanListener = null;
                        }
                        finishLayout.setVisibility(View.VISIBLE);
                        // Scales the finish icon from 0 to full size around its centre over 500 ms
                        // and keeps the final state.
                        Animation scaleAnimation = new ScaleAnimation(0f, 1f, 0f, 1f,
                                Animation.RELATIVE_TO_SELF, 0.5f,
                                Animation.RELATIVE_TO_SELF, 0.5f);
                        scaleAnimation.setDuration(500);
                        scaleAnimation.setFillAfter(true);
                        finishIcon.startAnimation(scaleAnimation);
                        reportCleanResult();
                    }
                }
            });
            animView.playAnimation();
        }
    }

    /**
     * Static entry point for the automatic launch. It returns without starting when the context is
     * null, when shouldAutoClean is false, or when ApplicationUtils lists any open activity.
     * NEW_TASK lets a non-activity context start it.
     */
    public static void launch(Context activity) {
        if (activity == null) {
            return;
        }
        if (!shouldAutoClean()) {
            return;
        }

        if (ApplicationUtils.getActivityList().size() > 0) {
            return;
        }
        Intent intent = new Intent(activity, AutoCleanActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        activity.startActivity(intent);
    }

    private void setClickListeners() {
        settingIcon.setOnClickListener(this);
        closeText.setOnClickListener(this);
        cleanAgainText.setOnClickListener(this);
    }

    /**
     * Requires a non-null scanner and records the result. It copies the selected groups together
     * with cleanSize into CleanDataManager, adds cleanSize to the stored totals, stamps the finish
     * time that shouldAutoClean compares against, then stops the scan.
     */
    private void reportCleanResult() {
        ScanHelper scanHelper = ScanHelper.getInstance();
        List selectedGroups = scanHelper == null ? null : scanHelper.getSelectedGroups();
        if (scanHelper == null) {
            return;
        }
        // Only the real-size path restarts the scan before recording.
        if (!usedRandomSize) {
            scanHelper.startScan();
        }
        SelectionData selectionData = new SelectionData(new ArrayList<>(selectedGroups), cleanSize);
        CleanDataManager.getInstance().setCleanData(selectionData);
        //记录清理的大小
        CleanPrefs.addCleanSize(cleanSize);
        //记录清理的时间
        CleanPreferences.setCleanFinishTime();
        scanHelper.stopScan();
    }

    @Override
    public void finish() {
        // Restarts scanning when the scanner already holds results, then stops both animations
        // before closing.
        ScanHelper scanHelper = ScanHelper.getInstance();
        if (scanHelper != null && scanHelper.hasScanResult()) {
            scanHelper.startScan();
        }
        if (animView != null) {
            animView.cancelAnimation();
        }
        if (finishIcon != null) {
            finishIcon.clearAnimation();
        }
        super.finish();
    }

    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    public void onClick(View v) {
        if (v == closeText) {
            finish();
        } else if (v == settingIcon) {
            Intent intent = new Intent(this, AutoCleanSettingActivity.class);
            startActivity(intent);
            finish();
        } else if (v == cleanAgainText) {
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_auto_clean);
        // Touching outside the dialog window closes it.
        setFinishOnTouchOutside(true);
        // Must run before setClickListeners and startCleanAnimation, which use the views it looks
        // up; each creation also records one show.
        initViews();
        recordAdShowTime();
        setClickListeners();
        startCleanAnimation();
        initFinishLayout();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Detaches the observer if the animation never ended, so ScanHelper stops referencing this
        // activity.
        if (cleanListener != null) {
            ScanHelper.getInstance().removeObserver(cleanListener);
            cleanListener = null;
        }
        if (animView != null) {
            animView.cancelAnimation();
        }
        if (finishIcon != null) {
            finishIcon.clearAnimation();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }
}

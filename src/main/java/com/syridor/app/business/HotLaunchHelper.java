/*
 * Decides whether to show a full-screen ad when the app comes back from the background, using
 * activity lifecycle callbacks installed by registerLifecycle. When the tracked foreground
 * activity stops, its stop time is recorded and the tracking is cleared. A later resume with
 * nothing tracked treats the gap as time spent in the background. checkAndLaunch then filters on
 * the activity, the ad config and LaunchAdPolicy, and finally posts the start of
 * HotLaunchAdActivity with an ad marked pending. One shared instance keeps this state, and
 * HotLaunchAdActivity clears the pending flag.
 */
package com.syridor.app.business;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.xs.ads.wallpaper.WallpaperActivity;
import com.syridor.adconfig.AdConfigManager;
import com.syridor.adconfig.AdsConfig;
import com.syridor.app.launch.AppStartActivity;
import com.syridor.app.privacy.PrivacyConfigManager;
import com.syridor.base.router.SchemeFilterActivity;
import com.syridor.common.AppUtils;
import com.syridor.common.Logger;
import com.syridor.live.support.GalleryConfig;
import com.syridor.live.support.PrefsUtil;
import com.syridor.template.recommend.TemplateOutsideActivity;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public class HotLaunchHelper {

    private static final String TAG = "HotLaunchHelper";

    private static HotLaunchHelper instance;

    /**
     * Foreground activity recorded on resume and cleared when that same activity stops; it is held
     * weakly so a stopped activity can still be collected.
     */
    private WeakReference<Activity> currentActivity;
    private long lastAutoOpenTime;
    /**
     * Time in ms when the tracked activity last stopped. It stays 0 until the first stop, so the
     * first resume after launch does not count as a return from the background.
     */
    private long lastStopTime;
    /**
     * Background stay measured on the last return, reset to 0 once it has led to an ad launch.
     */
    private long backgroundTime;
    private boolean isAdPending;
    /**
     * Holds the last measured background stay in ms, or 1/0 when set through setHotLaunchFlag.
     */
    private long hotLaunchFlag;

    private List<String> activityBlacklist = new ArrayList<>();

    public static HotLaunchHelper getInstance() {
        if (instance == null) {
            synchronized (HotLaunchHelper.class) {
                if (instance == null) {
                    instance = new HotLaunchHelper();
                }
            }
        }
        return instance;
    }

    private HotLaunchHelper() {
        initBlacklist();
    }

    private Activity getCurrentActivity() {
        return currentActivity != null ? currentActivity.get() : null;
    }

    private void initBlacklist() {

        activityBlacklist.clear();
        activityBlacklist.add(TemplateOutsideActivity.class.getSimpleName());
    }

    /**
     * 根据规则判断当前 Activity 是否需要展示热启动广告
     *
     * @param activity 当前触发热启动的 Activity
     * @return true-展示，false-不展示
     */
    private boolean shouldShowHotLaunchAd(Activity activity) {
        if (activity == null) {
            return false;
        }

        // 获取 Activity 的类对象
        Class<? extends Activity> activityClass = activity.getClass();
        // 检查类对象是否为空
        if (activityClass != null) {
            // 获取 Activity 的类名
            String packageName = activityClass.getName();
            // 类名不为空且不以 "com.syridor" 开头时过滤
            if (!TextUtils.isEmpty(packageName) && !packageName.startsWith("com.syridor")) {
                Logger.debugTagged(TAG, "热启动过滤掉白名单：" + packageName);
                return false;
            }
            // Only names that passed the prefix check reach this line, so it excludes the
            // "com.syridor.live" subset of the app's own classes.
            if (packageName.startsWith("com.syridor.live")) {
                Logger.debugTagged(TAG, "热启动过滤掉进程相关白名单：" + packageName);
                return false;
            }
        }

        // 检查是否正在设置壁纸
        boolean isWallPaperSet = PrefsUtil.getBoolean("key_wall_paper_guide_showing", false);
        if (isWallPaperSet) {
            Logger.printObject("正在设置壁纸，过滤热启动广告");
            return false;
        }

        // 检查是否正在请求权限
        boolean isRequestPermission = PrefsUtil.getBoolean("request_permission_status", false);
        if (isRequestPermission) {
            Logger.printObject("正在请求权限，过滤热启动广告");
            return false;
        }

        // 检查当前 Activity 是否为特定的广告相关 Activity
        if (activityClass == HotLaunchAdActivity.class ||
                activityClass == AppStartActivity.class ||
                activityClass == SchemeFilterActivity.class ||
                activityClass == WallpaperActivity.class ||
                activityClass == TemplateOutsideActivity.class) {
            // Resuming any of these five classes never starts an ad, so the ad screen cannot start
            // a second copy of itself.
            return false;
        }

        // 以上检查都未通过，允许展示热启动广告
        return true;
    }

    private void tryShowHotAd(Activity activity) {

        checkAndLaunch(activity);

    }

    /**
     * Marks an ad as pending before starting the ad screen; the flag stays set until
     * HotLaunchAdActivity.skipAd calls clearAdPending.
     */
    private void launchHotAdActivity(Activity activity) {
        isAdPending = true;
        activity.startActivity(new Intent(activity, HotLaunchAdActivity.class));

    }

    /**
     * Each check returns on failure before backgroundTime is reset or anything is launched. The
     * checks run in this order: activity validity, the skipNextHotLaunch switch, activity filters,
     * a non-null config, LaunchAdPolicy show rules, then the background stay. Example: with
     * backgroundInterval 300, a 200000 ms stay fails only the last check.
     */
    private void checkAndLaunch(Activity activity) {

        if (!AppUtils.isActivityValid(activity)) {
            return;
        }
        if (GalleryConfig.skipNextHotLaunch) {
            return;
        }
        if (!shouldShowHotLaunchAd(activity)) {
            Logger.printObject("热启动：不满足展示规则");
            return;
        }
        AdsConfig adsConfig = AdConfigManager.getInstance().getAdsConfig();
        if (adsConfig == null) {
            Logger.printObject("热启动：广告配置为空");
            return;
        }

        if (!LaunchAdPolicy.canShowLaunchAd(adsConfig.openScreen)) {
            Logger.printObject("热启动：不满足配置条件");
            return;
        }
        if (!LaunchAdPolicy.isBackgroundIntervalReached(adsConfig.openScreen, backgroundTime)) {
            Logger.printObject("热启动：后台停留时间不满足");
            return;
        }

        // Consumes the measured stay so it is not reused; hotLaunchFlag still keeps the value.
        backgroundTime = 0;

        // Posted to the main looper, so the ad screen starts after the current resume callback
        // returns rather than inside it; the lambda holds the activity until then.
        new Handler(Looper.getMainLooper()).post(() -> {
            launchHotAdActivity(activity);
        });

        PrivacyConfigManager.getInstance().requestConfig();
    }

    public long getHotLaunchFlag() {
        return hotLaunchFlag;
    }


    /**
     * Hot-launch detection depends on these callbacks, because they are the only code that sets
     * lastStopTime and currentActivity. A null application is ignored.
     */
    @SuppressLint("NewApi")
    public void registerLifecycle(Application application) {
        if (application == null) {
            return;
        }

        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(@NotNull Activity activity, Bundle savedInstanceState) {
            }

            @Override
            public void onActivityStarted(@NotNull Activity activity) {

            }


            /**
             * 在Activity onResume时触发，判断是否从后台恢复前台。
             * 如果满足热启动条件，会调用tryShowHotAd(activity)，尝试展示热启动广告。
             * 如果activity在黑名单中，直接返回不处理。
             * 其他情况下记录weak引用（弱引用防止内存泄漏），并将GalleryConfig.skipNextHotLaunch重置为false。
             */
            @Override
            public void onActivityResumed(@NotNull Activity activity) {
                //getCurrentActivity() == null 确保当前前台无已记录的Activity，即从后台切换回前台的新Activity。
                //lastStopTime != 0 确保之前有停止记录，避免首次启动时误判。
                if (getCurrentActivity() == null && lastStopTime != 0) {
                    //应用在后台停留的时长
                    backgroundTime = System.currentTimeMillis() - lastStopTime;
                    // Exposes the stay through getHotLaunchFlag after backgroundTime is cleared.
                    hotLaunchFlag = backgroundTime;
                    tryShowHotAd(activity);
                }
                //黑名单中的Activity不记录为当前Activity
                if (activityBlacklist.contains(activity.getClass().getSimpleName())) {
                    Logger.printObject("热启动黑名单:" + activity.getClass().getSimpleName());
                    // A blacklisted activity leaves currentActivity on the activity beneath it.
                    // When that activity stops, its stop time is recorded, so returning to it
                    // later counts as a return from the background.
                    return;
                }
                //对于每个Activity，创建弱引用currentActivity，允许垃圾回收
                currentActivity = new WeakReference<>(activity);
                // checkAndLaunch has already read the skip switch for this resume, so a skip stays
                // in force until the next recorded resume, including in-app navigation.
                GalleryConfig.skipNextHotLaunch = false;
            }

            @Override
            public void onActivityPaused(@NotNull Activity activity) {

            }


            // During in-app navigation, the next activity resumes before the previous one stops,
            // so currentActivity already points elsewhere and nothing is recorded. The app counts
            // as backgrounded only when the tracked activity stops with no newer one resumed.
            @Override
            public void onActivityStopped(@NotNull Activity activity) {

                if (getCurrentActivity() == activity) {
                    //正在设置壁纸时不记录进入后台的时间
                    if (!PrefsUtil.getBoolean("key_wall_paper_guide_showing", false)) {
                        lastStopTime = System.currentTimeMillis();

                    }
                    // Cleared even while the wallpaper guide is showing, so the next resume
                    // measures its stay from the older lastStopTime.
                    currentActivity = null;
                }

            }

            @Override
            public void onActivitySaveInstanceState(@NotNull Activity activity, @NotNull Bundle outState) {

            }

            @Override
            public void onActivityDestroyed(@NotNull Activity activity) {

            }
        });

    }


    /**
     * Stores 1 or 0 in the same field that onActivityResumed fills with a duration in ms.
     */
    public void setHotLaunchFlag(boolean hotLaunchFlag) {
        this.hotLaunchFlag = hotLaunchFlag ? 1 : 0;
    }

    public void setLastAutoOpenTime(long l) {
        lastAutoOpenTime = l;
    }

    public long getLastAutoOpenTime() {
        return lastAutoOpenTime;
    }

    public boolean isAdPending() {
        return isAdPending;
    }

    public void clearAdPending() {
        isAdPending = false;
    }

}

/*
 * Tracks activities for the outside-ad features through one lazily created instance that registers
 * itself as the application's lifecycle callback. Activities whose class lies outside the app's
 * own packages are recorded on create and dropped on destroy, so removeAllAdActivity can finish
 * them together. isBackground reads ActivityTracker's visible activity and treats names given to
 * addOsDialogList as not being in front. isUserPresent checks the power and keyguard services.
 */
package com.xs.ads.receive;

import android.app.Activity;
import android.app.Application;
import android.app.KeyguardManager;
import android.content.Context;
import android.os.Bundle;
import android.os.PowerManager;

import com.syridor.base.application.ActivityTracker;
import com.syridor.common.AppUtils;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Whether the app is in front, and the ad SDKs' own screens: activities of other packages' classes
 * (ad SDK pages) are recorded while open so that an ad can be closed with its screens. Pages named
 * through addOsDialogList are the app's windows shown over other apps; with only such a page
 * visible the app still counts as in the background.
 */
public final class AppLifecycleCallback implements Application.ActivityLifecycleCallbacks {

    /**
     * Volatile, so the double-checked creation in get publishes a fully built instance.
     */
    private static volatile AppLifecycleCallback instance;

    private final List<Activity> adActivities = new ArrayList<>();
    private final Set<String> osDialogNames = new HashSet<>();

    private AppLifecycleCallback() {
    }

    /** The one instance; registered with the application on first use. */
    public static AppLifecycleCallback get() {
        if (instance == null) {
            synchronized (AppLifecycleCallback.class) {
                if (instance == null) {
                    instance = new AppLifecycleCallback();
                    Application app = AppUtils.getApplication();
                    if (app != null) {
                        // Registration happens on the first get, so activities created before it
                        // are not recorded; without an application it is never registered.
                        app.registerActivityLifecycleCallbacks(instance);
                    }
                }
            }
        }
        return instance;
    }

    public boolean isBackground() {
        Activity visible = ActivityTracker.getVisibleActivity();
        // Compared by simple name, so any class whose simple name was added counts as background.
        return visible == null || osDialogNames.contains(visible.getClass().getSimpleName());
    }

    /** The screen is on and unlocked. */
    public boolean isUserPresent() {
        Context context = AppUtils.getApplication();
        if (context == null) {
            return false;
        }
        PowerManager power = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        KeyguardManager keyguard = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
        // A missing service is taken as screen on and unlocked.
        boolean on = power == null || power.isInteractive();
        boolean unlocked = keyguard == null || !keyguard.isKeyguardLocked();
        return on && unlocked;
    }

    public void addOsDialogList(String activitySimpleName) {
        if (activitySimpleName != null) {
            osDialogNames.add(activitySimpleName);
        }
    }

    /** Closes every open ad SDK screen. */
    public void removeAllAdActivity() {
        // The list is copied and cleared first, so onActivityDestroyed calls caused by finishing
        // do not change the list being walked.
        List<Activity> open = new ArrayList<>(adActivities);
        adActivities.clear();
        for (Activity activity : open) {
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
    }

    private static boolean isAdActivity(Activity activity) {
        String name = activity.getClass().getName();
        // Anything outside these prefixes and the app's own package counts as an ad activity.
        return !name.startsWith("com.syridor.") && !name.startsWith("com.ralrobex.")
                && !name.startsWith("com.xs.") && !name.startsWith(activity.getPackageName());
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        if (isAdActivity(activity)) {
            adActivities.add(activity);
        }
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        // Dropped on destroy so finished activities are not held or finished again.
        adActivities.remove(activity);
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }
}

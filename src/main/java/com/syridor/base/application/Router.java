/*
 * A single shared object holds the activity list; each addActivity must be paired with a
 * removeActivity, since the list keeps strong references. navigate, startActivity and
 * startActivityForResult share one guard (a null or finishing activity does nothing) and one
 * Intent builder.
 */
package com.syridor.base.application;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

/**
 * The stack of open activities, kept by BaseActivity as each is created and destroyed, and the
 * plain screen-to-screen navigation: an explicit Intent carrying the Bundle as extras.
 */
public final class Router {
    private static final Router INSTANCE = new Router();
    /** The same router, as Kotlin callers read it ({@code Router.instance}). */
    public static final Router instance = INSTANCE;
    /**
     * Kept in creation order and not synchronized; activity lifecycle calls reach it on the main
     * thread.
     */
    private final List<Activity> activities = new ArrayList<>();

    private Router() {
    }

    public static Router getInstance() {
        return INSTANCE;
    }

    public void addActivity(Activity activity) {
        // There is no duplicate check, so adding the same activity twice needs two removals.
        activities.add(activity);
    }

    public void removeActivity(Activity activity) {
        // Removes the first match only; an activity not in the list is ignored.
        activities.remove(activity);
    }

    /** Opens target from activity with extras; does nothing from a finishing or absent activity. */
    public void navigate(Activity activity, Class<? extends Activity> target, Bundle extras) {
        startActivity(activity, target, extras);
    }

    public void startActivity(Activity activity, Class<? extends Activity> target, Bundle extras) {
        // A finishing activity is skipped, so nothing starts from a screen that is closing.
        if (activity == null || activity.isFinishing()) {
            return;
        }
        activity.startActivity(buildIntent(activity, target, extras));
    }

    /** Opens target for a result that comes back to activity's onActivityResult with requestCode. */
    public void startActivityForResult(Activity activity, Class<? extends Activity> target, Bundle extras,
                                       int requestCode) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        activity.startActivityForResult(buildIntent(activity, target, extras), requestCode);
    }

    private static Intent buildIntent(Activity activity, Class<? extends Activity> target, Bundle extras) {
        Intent intent = new Intent(activity, target);
        // null extras give an Intent with no extras; otherwise every mapping of the Bundle is
        // copied into the Intent.
        if (extras != null) {
            intent.putExtras(extras);
        }
        return intent;
    }
}

/*
 * Answers validity and stack questions about activities by reading the list of started activities
 * that ActivityTracker2 keeps, taking its last element as the top one.
 */
package com.ralrobex.util;

import android.app.Activity;

import androidx.fragment.app.FragmentActivity;

import com.syridor.live.support.ActivityTracker2;

import java.util.List;

public class ActivityUtils2 {

    /**
     * Returns true unless the activity exists, has a fragment manager that is not destroyed, and
     * is not finishing.
     */
    public static boolean isFragmentActivityInvalid(FragmentActivity activity) {
        if (activity != null && activity.getSupportFragmentManager() != null && !activity.getSupportFragmentManager().isDestroyed()) {
            return activity.isFinishing();
        }
        return true;
    }

    public static Activity getTopActivity() {
        List<Activity> aList = ActivityTracker2.getInstance().getStartedActivities();
        // Yields null when the tracker's list is null or empty.
        return (aList != null && !aList.isEmpty()) ? aList.get(aList.size() - 1) : null;
    }

    public static boolean isActivityInvalid(Activity activity) {
        return activity == null || activity.isDestroyed() || activity.isFinishing();
    }

    public static boolean isActivityStackEmpty() {
        return EmptyUtils.isCollectionEmpty(ActivityTracker2.getInstance().getStartedActivities());
    }
}

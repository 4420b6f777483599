/*
 * Decides the state of the protection screen's three items and drives a walk that requests each
 * missing item in turn. refreshState reads battery exemption, notification-plus-alert state and
 * notification listener access into three flags, then updates the view icons and pending count.
 * finishIfReady reports completion when all three flags hold. reset starts the walk, and
 * advanceSteps continues it on each onResume, stopping whenever a request is handed to the user.
 */
package com.ralrobex.ui.home.protect;

import android.app.Activity;
import android.os.Build;

import com.ralrobex.ui.home.PresenterLifecycle;
import com.ralrobex.util.ActivityUtils;
import com.ralrobex.util.AppUtils2;
import com.ralrobex.util.CleanPreferences;
import com.syridor.live.support.AlertSettings;
import com.syridor.live.support.BatteryOptimizationUtils;

public class ProtectionPresenter implements PresenterLifecycle {

    private ProtectionView view;
    private Activity activity;
    /**
     * False while a step walk is in progress; advanceSteps does nothing while this is true.
     */
    private boolean active;
    private boolean firstRun;
    private boolean powerGranted = false;
    private boolean usageGranted = false;
    private boolean notificationGranted = false;
    /**
     * One flag per walk step: battery, then alert and notifications, then notification listener.
     * Each flag is set before its request is made, so the next advanceSteps call moves on to the
     * following step.
     */
    private boolean[] stepDone;

    public ProtectionPresenter(ProtectionView protectView, Activity activity) {
        this.view = protectView;
        this.stepDone = new boolean[3];
        this.active = true;
        this.activity = activity;
        this.firstRun = true;
    }

    /**
     * Starts from 3 and subtracts one per granted item. Example: power granted, usage not and
     * notification granted gives 2, stays 2, then ends at 1.
     */
    private int countPendingSteps() {
        int base = powerGranted ? 2 : 3;
        base = usageGranted ? base - 1 : base;
        base = notificationGranted ? base - 1 : base;
        return base;
    }

    /**
     * Below Android M the battery item is hidden and counted as granted. Otherwise the stored
     * preference takes precedence over the system query.
     */
    public void refreshState() {
        if (activity == null) {
            return;
        }
        if (view == null) {
            return;
        }
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            view.hideIgnorePowerItem();
            powerGranted = true;
        } else {
            if (CleanPreferences.isIgnoreBatteryOptimizations()) {
                powerGranted = true;
            } else {
                powerGranted = BatteryOptimizationUtils.isIgnoringBatteryOptimizations(activity);
            }
            view.setIgnorePowerState(powerGranted);
        }
        if (ActivityUtils.isNotificationEnabled(activity) && AlertSettings.getInstance().isEnabled()) {
            view.setNotifyState(true);
            usageGranted = true;
        } else {
            view.setNotifyState(false);
            usageGranted = false;
        }
        boolean notifyManageGranted = AppUtils2.isNotificationListenerEnabled(activity);
        notificationGranted = notifyManageGranted;
        view.setNotificationManageState(notifyManageGranted);
        int filedItem = countPendingSteps();
        view.showScanProgress(filedItem);
        firstRun = false;
    }

    /**
     * Returns true and shows the completed tip only when all three flags from the last
     * refreshState are set; returns false after onDestroy.
     */
    public boolean finishIfReady() {
        if (activity == null) {
            return false;
        }
        if (view != null && powerGranted && usageGranted && notificationGranted) {
            view.showCompletedTip();
            return true;
        } else {
            return false;
        }
    }

    private void startService(String name, int port) {
    }

    /**
     * Enables AlertSettings when usage is not yet granted. It returns false on every path, so
     * advanceSteps never waits on this step.
     */
    public boolean requestRealtimeProtect() {
        if (activity == null) {
            return false;
        } else if (usageGranted) {
            return false;
        } else {
            if (!AlertSettings.getInstance().isEnabled()) {
                AlertSettings.getInstance().setEnabled(true);
            }
            return false;
        }
    }

    /**
     * On Android M and above, returns the result of the system exemption request when neither the
     * flag nor the stored preference already marks the item granted; returns false otherwise.
     */
    public boolean needsBatteryExemption() {
        if (powerGranted) {
            return false;
        } else if (CleanPreferences.isIgnoreBatteryOptimizations()) {
            return false;
        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                return BatteryOptimizationUtils.requestIgnoreBatteryOptimizations(activity);
            }
            return false;
        }
    }

    /**
     * Always false, so the notification listener step never waits.
     */
    public boolean needsNotifyManage() {
        return false;
    }

    /**
     * Clears all steps, marks a walk in progress (active false) and runs its first pass at once.
     */
    public void reset() {
        stepDone[0] = false;
        stepDone[1] = false;
        stepDone[2] = false;
        active = false;
        advanceSteps();
    }

    /**
     * Walks through the pending permission steps one at a time; returns true once all steps were handled.
     */
    public boolean advanceSteps() {
        if (activity == null) {
            return false;
        }
        if (view == null) {
            return false;
        }
        if (active) {
            return false;
        }
        // Step 1: if the battery exemption request was started, stop here until the next onResume.
        if (!stepDone[0]) {
            stepDone[0] = true;
            if (!powerGranted && needsBatteryExemption()) {
                return false;
            }
        }
        if (!stepDone[1]) {
            stepDone[1] = true;
            if (!usageGranted && requestRealtimeProtect()) {
                if (view != null) {
                    view.waitForUsageAccess();
                }
                return false;
            }
        }
        if (!stepDone[2]) {
            stepDone[2] = true;
            if (!notificationGranted && needsNotifyManage()) {
                if (view != null) {
                    view.waitForNotificationAccess();
                }
                return false;
            }
        }
        // All steps are handled: the state is read again, then either the completed tip or the
        // detain dialog is shown, and the walk ends.
        refreshState();
        if (!finishIfReady()) {
            view.showDetainDialog();
        }
        active = true;
        return true;
    }

    @Override
    public void onDestroy() {
        // Dropping both references makes every later call that checks them return early.
        if (activity != null) {
            activity = null;
        }
        if (view != null) {
            view = null;
        }
    }

    @Override
    public void onResume() {
    }

    @Override
    public void onPause() {
    }
}

/*
 * Starts the home screen's background preload of the installed-app list. The lambda runs on
 * TaskRunner, away from the main thread, and its result is thrown away; the call only makes the
 * loader fetch the list.
 */
package com.ralrobex.util;

import android.app.Activity;

import com.syridor.live.support.CleanDataManager;
import com.syridor.live.support.TaskRunner;

/**
 * The task the cleaner's home runs shortly after it opens: it loads the installed-app list on a
 * worker thread, so the home's app-based tips (power saving, app manager) find it ready.
 */
public final class HomeTaskHelper {

    private HomeTaskHelper() {
    }

    public static void runHomeTask(Activity activity) {
        // If the activity is already closing, no work is queued.
        if (activity == null || activity.isFinishing()) {
            return;
        }
        // The return value of getInstalledApps is ignored here.
        TaskRunner.execute(() -> CleanDataManager.getInstance().getDataLoader().getInstalledApps());
    }
}

/*
 * Runs three setup calls in a fixed order: AppContext first, then AppInitializer.init, then
 * AppInitializer.initCore.
 */
package com.syridor.live.support;

import android.app.Application;

/**
 * Gives the shared helpers their application before anything else runs. ShellApplication calls
 * init first in onCreate, so every later startup step, in every process, finds the context set.
 */
public class LiveModule {

    /**
     * Safe to call again; each holder just keeps the latest application.
     */
    public static void init(Application application) {
        // A null application returns before any holder is set, so the helpers stay without a
        // context.
        if (application == null) {
            return;
        }
        // Read by the live.support helpers, the cleaner and the ad layer.
        AppContext.init(application);
        // The cleaner's core: activity tracker and shared clean data, once per process.
        com.ralrobex.AppInitializer.init(application);
        com.ralrobex.AppInitializer.initCore(application);
    }
}

/*
 * Starts the shared context and the clean-data singleton at most once per process, guarded by a
 * synchronized static flag.
 */
package com.syridor.live.support;

import android.app.Application;

/**
 * Starts the cleaner's core parts once per process: the shared context and the installed-app
 * data the cleaner screens read.
 */
public class CoreSdkManager {

    private static boolean initialized;

    public static synchronized void init(Application application) {
        // A null application returns without setting the flag, so a later call with a real
        // application can still initialize.
        if (initialized || application == null) {
            return;
        }
        initialized = true;
        // The shared context is set before CleanDataManager.getInstance runs.
        AppContext.init(application);
        CleanDataManager.getInstance();
    }
}

package com.ralrobex;

import android.app.Application;

import com.syridor.live.support.ActivityTracker2;
import com.syridor.live.support.AppContext;
import com.syridor.live.support.CoreSdkManager;

public class AppInitializer {
    private static void initCoreSdks(Application application) {
        CoreSdkManager.init(application);
        ActivityTracker2.getInstance().init();
        com.ralrobex.ui.home.UnlockReceiver.register(application);
    }

    public static void init(Application application) {
        ActivityTracker2.setApplication(application);
        initRemoteConfig(application);
    }

    private static void initRemoteConfig(Application application) {
        AppContext.init(application);
    }

    public static void initCore(Application application) {
        initCoreSdks(application);
    }
}

/*
 * A single static call that needs AppUtils to already hold the Application. The app-name string
 * comes from it, the app id comes from AdConfigManager's singleton, and the last two ids are
 * passed as null.
 */
package com.syridor.live.support;

import android.app.Application;

import com.syridor.adconfig.AdConfigManager;
import com.syridor.app.R;
import com.syridor.common.AppUtils;

/**
 * Starts the ad layer: hands the app's CSJ id (from the saved ads config, else the built-in one)
 * to the ad facade, which starts each provider that has an id.
 */
public final class SdkInitializer {

    private SdkInitializer() {
    }

    public static void init() {
        Application application = AppUtils.getApplication();
        AdManager2.getInstance(application).setAppIds(application.getString(R.string.app_name),
                AdConfigManager.getInstance().getAppId(), null, null);
    }
}

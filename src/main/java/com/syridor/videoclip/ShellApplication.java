/*
 * Application entry point. attachBaseContext starts keep-alive when KeepAliveConfig2 reports its
 * switch on. onCreate initialises the live module and copies build constants into the shared
 * AppConfig before the parent onCreate runs. It then registers the hot-launch lifecycle hook, in
 * the main process only.
 */
package com.syridor.videoclip;

import android.content.Context;

import com.syridor.adconfig.KeepAliveConfig2;
import com.syridor.app.business.HotLaunchHelper;
import com.syridor.base.application.RealApplicationLike;
import com.syridor.common.AppConfig;
import com.syridor.live.support.LiveModule;
import com.syridor.live.support.ProcessUtils;

import org.jetbrains.annotations.NotNull;

public class ShellApplication extends RealApplicationLike {

    @Override
    protected void attachBaseContext(@NotNull Context base) {
        super.attachBaseContext(base);
        if (KeepAliveConfig2.isLiveSwitchOn(this)) {
            KeepAliveConfig2.startKeepAlive(this);
        }
    }

    @Override
    public void onCreate() {
        LiveModule.init(this);
        // Runs before super.onCreate, so anything the parent reads from AppConfig sees these
        // values.
        configureCommonConstants();
        super.onCreate();
        // The splash shown when the app comes back from the background (HotLaunchAdActivity).
        if (ProcessUtils.isMainProcess(this)) {
            // The ProcessUtils check keeps secondary processes from registering this callback.
            HotLaunchHelper.getInstance().registerLifecycle(this);
        }
    }


    private void configureCommonConstants() {
        AppConfig.isDebug = BuildConfig.DEBUG;
        com.syridor.common.AppConfig.applicationId = BuildConfig.APPLICATION_ID;
        AppConfig.buildType = BuildConfig.BUILD_TYPE;
        com.syridor.common.AppConfig.flavor = BuildConfig.FLAVOR;
        com.syridor.common.AppConfig.versionCode = BuildConfig.VERSION_CODE;
        com.syridor.common.AppConfig.versionName = BuildConfig.VERSION_NAME;
        AppConfig.loggingEnabled = BuildConfig.LOGGING_ENABLED;
        AppConfig.buildId = BuildConfig.BUILD_ID;
    }
}

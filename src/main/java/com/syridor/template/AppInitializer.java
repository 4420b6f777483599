/*
 * Three independent static setup steps that share no state. initVideoEngine sets the video engine
 * license and, when AppConfig.loggingEnabled is on, sends engine logs to logcat and to a VELog
 * folder under the app's external files dir. initLoadMoreView sets the default load-more footer,
 * and initAds starts the ad SDK.
 */
package com.syridor.template;

import com.chad.library.adapter.base.module.LoadMoreModuleConfig;
import com.shixing.sxvideoengine.License;
import com.shixing.sxvideoengine.SXLog;
import com.syridor.common.AppConfig;
import com.syridor.common.AppUtils;
import com.syridor.common.Logger;
import com.syridor.live.support.SdkInitializer;
import com.syridor.template.detail.video.view.VideoLoadMoreView;

import java.io.File;

public class AppInitializer {

    public static void initVideoEngine() {
        Logger.debugTagged("RealApplicationLike", "ve初始化");
        License.init("YOUR_SX_LICENSE_KEY");
        if (AppConfig.loggingEnabled) {
            // Any failure while setting up logging is caught and printed, so engine start-up still
            // finishes.
            try {
                // 开启控制台打印日志
                SXLog.showInLogcat();

                // 把打印日志存到本地文件中
                File externalFilesDir = AppUtils.getApplication().getExternalFilesDir("VELog");
                // getExternalFilesDir returns null when shared storage is unavailable; then only
                // logcat output is kept.
                if (externalFilesDir != null) {
                    SXLog.saveToLocal(externalFilesDir.getPath());
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public static void initLoadMoreView() {
        LoadMoreModuleConfig.setDefLoadMoreView(new VideoLoadMoreView());
    }

    public static void initAds() {
        SdkInitializer.init();
    }
}

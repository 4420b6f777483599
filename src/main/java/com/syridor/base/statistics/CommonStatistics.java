/*
 * Sets up Umeng analytics and Bugly crash reporting, then reports named events to Umeng. Both
 * event methods build a name by joining the PropEvent's non-empty pageName, type, eventId and
 * status with underscores. They print the name through Logger and send it to MobclickAgent.onEvent
 * using the application from AppUtils. Only logEventWithParams can attach a string map, and only
 * when that map holds entries.
 */
package com.syridor.base.statistics;

import android.app.Application;
import android.text.TextUtils;

import com.tencent.bugly.crashreport.CrashReport;
import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.UMConfigure;
import com.syridor.base.R;
import com.syridor.common.AppConfig;
import com.syridor.common.AppUtils;
import com.syridor.common.Logger;
import com.syridor.live.support.ChannelUtils2;

import java.util.HashMap;

/**
 * 友盟统计与Bugly的初始化及事件上报
 */
public class CommonStatistics {

    public static final String TAG = "CommonTJUtils";

    /**
     * Reads the Umeng key and the Bugly id from string resources, so both must be defined in the
     * app's resources.
     */
    public static void initSdk(Application application) {
        Logger.debugTagged("RealApplicationLike","友盟SDK初始化");
        // 友盟统计初始化
        String channel = ChannelUtils2.getChannel();
        // The channel comes from ChannelUtils2, and the device type is set to phone.
        UMConfigure.init(application,application.getResources().getString(R.string.umeng_app_key), channel, UMConfigure.DEVICE_TYPE_PHONE, "");
        UMConfigure.setLogEnabled(AppConfig.isDebug);
        UMConfigure.setEncryptEnabled(false); //加密开关
        // In AUTO mode Umeng records Activity pages itself.
        MobclickAgent.setPageCollectionMode(MobclickAgent.PageMode.AUTO); //AUTO页面采集模式

        // Bugly 初始化
        CrashReport.initCrashReport(application, application.getString(R.string.bugly_appid), false);
    }

    /**
     * 日志上报
     * 上报日志 : [页面_类型_事件_状态]
     */
    public static void logEvent(PropEvent event) {
        // Empty parts are skipped with their separator: pageName "home", empty type, eventId
        // "click" and status "ok" give "home_click_ok". An empty pageName makes the name start
        // with an underscore, e.g. "_click".
        StringBuilder tag = new StringBuilder("");
        if (!TextUtils.isEmpty(event.pageName)) {
            tag.append(event.pageName);
        }
        if (!TextUtils.isEmpty(event.type)) {
            tag.append("_").append(event.type);
        }
        if (!TextUtils.isEmpty(event.eventId)) {
            tag.append("_").append(event.eventId);
        }
        if (!TextUtils.isEmpty(event.status)) {
            tag.append("_").append(event.status);
        }
        Logger.printObjectTagged("XsStatistics", tag.toString());

        MobclickAgent.onEvent(AppUtils.getApplication(), tag.toString());
    }

    /**
     * 带参数日志上报
     */
    public static void logEventWithParams(PropEvent event, HashMap<String, String> map) {

        StringBuilder tag = new StringBuilder("");
        if (!TextUtils.isEmpty(event.pageName)) {
            tag.append(event.pageName);
        }
        if (!TextUtils.isEmpty(event.type)) {
            tag.append("_").append(event.type);
        }
        if (!TextUtils.isEmpty(event.eventId)) {
            tag.append("_").append(event.eventId);
        }
        if (!TextUtils.isEmpty(event.status)) {
            tag.append("_").append(event.status);
        }
        Logger.printObjectTagged("XsStatistics", tag.toString());
        // A null or empty map falls back to the plain onEvent overload, so the same event name is
        // reported either way.
        if (map == null || map.isEmpty()) {
            MobclickAgent.onEvent(AppUtils.getApplication(), tag.toString());
        } else {
            MobclickAgent.onEvent(AppUtils.getApplication(), tag.toString(), map);
        }
    }

}

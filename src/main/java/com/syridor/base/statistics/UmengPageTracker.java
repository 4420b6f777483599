/*
 * Forwards page start and end calls, keyed by a class name, to Umeng page tracking, ignoring calls
 * with a null context or an empty name.
 */
package com.syridor.base.statistics;

import android.content.Context;
import android.text.TextUtils;

import com.umeng.analytics.MobclickAgent;

/**
 * 统计工具类（基于Umeng实现）
 */
public class UmengPageTracker {

    private static final String TAG = "Y5Wh";

    public static void pageStart(Context context, String clsName) {
        // The context is only null-checked, never passed on.
        if (context == null || TextUtils.isEmpty(clsName)) {
            return;
        }

        // Umeng exceptions are printed and swallowed, so tracking failures never reach the caller.
        try {
            //友盟
            MobclickAgent.onPageStart(clsName);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void pageEnd(Context context, String clsName) {
        if (context == null || TextUtils.isEmpty(clsName)) {
            return;
        }

        try {
            // Use the same name as pageStart so Umeng can pair the two calls.
            MobclickAgent.onPageEnd(clsName);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}

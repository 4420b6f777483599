// Stand-in for the Umeng analytics SDK, com.umeng.analytics.MobclickAgent. Not the real SDK: it
// records nothing and sends nothing; events and page views only go to android.util.Log (debug
// level, tag "MobclickAgent").
package com.umeng.analytics;

import android.content.Context;
import android.util.Log;

import java.util.Map;

public class MobclickAgent {
    private static final String TAG = "MobclickAgent";

    public enum PageMode {
        AUTO
    }

    private MobclickAgent() {
    }

    public static void setPageCollectionMode(PageMode mode) {
    }

    public static void onEvent(Context context, String eventId) {
        Log.d(TAG, "onEvent " + eventId);
    }

    /** Takes any map keyed by String, as the app passes both String and Object values. */
    public static void onEvent(Context context, String eventId, Map<String, ?> attributes) {
        Log.d(TAG, "onEvent " + eventId + " " + attributes);
    }

    public static void onResume(Context context) {
    }

    public static void onPause(Context context) {
    }

    public static void onPageStart(String pageName) {
        Log.d(TAG, "onPageStart " + pageName);
    }

    public static void onPageEnd(String pageName) {
        Log.d(TAG, "onPageEnd " + pageName);
    }
}

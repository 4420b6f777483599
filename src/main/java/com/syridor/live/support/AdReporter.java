/*
 * Turns a slot key and an event suffix into one event id, counts it per day in preferences, logs
 * it and sends it to Umeng with every parameter turned into text. reportError builds the parameter
 * map of a failed load and goes through report, so error events are counted and logged like any
 * other event. The count is written before the Umeng call, so a send that throws still leaves the
 * day's count raised.
 */
package com.syridor.live.support;

import android.content.Context;
import android.text.TextUtils;

import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

/**
 * Reports ad events. An event's id is the slot key followed by the event suffix, for example
 * "home_insert" + EVENT_SHOW = "home_insert_show". Each report goes to Umeng and is counted per
 * day in PrefsUtil: "ad_report_day_" + id holds the day (DateStamp.now()) and "ad_report_count_" + id
 * that day's count. Reports without a context or key are dropped.
 */
public final class AdReporter {
    public static final String EVENT_REQUEST = "_request";
    public static final String EVENT_SUCCESS = "_success";
    public static final String EVENT_TIMEOUT = "_timeout";
    public static final String EVENT_ERROR = "_error";
    public static final String EVENT_LOADED = "_load";
    public static final String EVENT_CACHED = "_cached";
    public static final String EVENT_SHOW = "_show";
    public static final String EVENT_CLICK = "_click";
    public static final String EVENT_SKIP = "_skip";
    public static final String EVENT_COMPLETE = "_complete";
    public static final String EVENT_VIDEO_ERROR = "_video_error";
    public static final String EVENT_VERIFY = "_verify";
    public static final String EVENT_DISMISS = "_dismiss";
    public static final String EVENT_CLOSE = "_close";

    private static final String TAG = "AdReporter";
    private static final String KEY_COUNT = "ad_report_count_";
    private static final String KEY_DAY = "ad_report_day_";

    private AdReporter() {
    }

    /**
     * Reports event (may be null for the bare key) of the slot key, with optional parameters.
     */
    public static void report(Context context, String key, String event, Map<String, ?> params) {
        if (context == null || TextUtils.isEmpty(key)) {
            return;
        }
        // A null event reports the key alone. For example, key "home_insert" with event null gives
        // "home_insert", and with EVENT_CLICK it gives "home_insert_click".
        String eventId = event == null ? key : key + event;
        count(eventId);
        AppLogger.debugTagged(TAG, eventId + (params == null ? "" : " " + params));
        try {
            // An empty map takes the overload without parameters, so the log line can show {}
            // while Umeng gets no attributes.
            if (params == null || params.isEmpty()) {
                MobclickAgent.onEvent(context, eventId);
            } else {
                // The attribute overload takes string values, so each value goes through
                // String.valueOf. An Integer 3 becomes "3", and a null value becomes the text
                // "null".
                HashMap<String, String> values = new HashMap<>(params.size());
                for (Map.Entry<String, ?> entry : params.entrySet()) {
                    values.put(entry.getKey(), String.valueOf(entry.getValue()));
                }
                MobclickAgent.onEvent(context, eventId, values);
            }
        } catch (Exception e) {
            // An exception from the SDK is logged here and does not reach the caller. The count
            // for the event has already been stored.
            AppLogger.debugTagged(TAG, "umeng report failed: " + e);
        }
    }

    /**
     * Reports a failed load of request: EVENT_ERROR under the request's slot name (its slot id
     * when it has no name), with the app id, source, slot, code, message and seconds taken.
     */
    public static void reportError(Context context, String appId, BaseAdRequest request, int code,
                                   String message, long seconds) {
        // Without a request there is no slot to name, so nothing is counted or sent.
        if (request == null) {
            return;
        }
        HashMap<String, String> params = new HashMap<>();
        // String.valueOf keeps a null app id, slot id or message as the text "null" rather than
        // dropping the entry.
        params.put("appId", String.valueOf(appId));
        params.put("source", String.valueOf(request.source));
        params.put("slotId", String.valueOf(request.slotId));
        params.put("code", String.valueOf(code));
        params.put("message", String.valueOf(message));
        // Seconds are sent with an "s" suffix, so 3 becomes "3s".
        params.put("time", seconds + "s");
        // A null or empty slotName falls back to slotId.
        String key = TextUtils.isEmpty(request.slotName) ? request.slotId : request.slotName;
        report(context, key, EVENT_ERROR, params);
    }

    private static void count(String eventId) {
        // The day is read before the lock is taken, so a report that straddles midnight is counted
        // under the day it read.
        String today = DateStamp.now();
        // The class lock makes the read, increment and write of the two keys a single step for
        // concurrent reports in this process.
        synchronized (AdReporter.class) {
            int count = 0;
            // A stored day other than today starts the count again from 0. For example,
            // yesterday's count of 12 becomes 1 on today's first report.
            if (TextUtils.equals(PrefsUtil.getString(KEY_DAY + eventId, ""), today)) {
                count = PrefsUtil.getInt(KEY_COUNT + eventId, 0);
            }
            PrefsUtil.putString(KEY_DAY + eventId, today);
            PrefsUtil.putInt(KEY_COUNT + eventId, count + 1);
        }
    }
}

/*
 * Reports on the app's own activities through ActivityTracker2 and on the foreground task through
 * ActivityManager, and builds a text dump of tracked activity records with their visible fragments
 * for logging. getActivityStackInfo walks the tracker's records and hands each record's fragment
 * map to appendActivityStack, which adds one extra line per record. The two ActivityManager
 * lookups catch any exception and return an empty string instead. A manufacturer check decides
 * whether ManufacturerCompat is applied.
 */
package com.ralrobex.util;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.ArrayMap;

import com.syridor.live.support.ActivityRecord;
import com.syridor.live.support.ActivityTracker2;
import com.syridor.live.support.Logger;
import com.syridor.live.support.ManufacturerCompat;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * @描述: 应用层工具类
 */
public class ApplicationUtils {
    /**
     * Used as the log tag when appendActivityStack catches an error.
     */
    private static String TAG = "ApplicationUtils";

    public static boolean hasActivities() {
        List<Activity> activities = getActivityList();
        if (activities == null || activities.size() <= 0) {
            return false;
        }
        return true;
    }

    public static boolean hasMultipleActivities() {

        List<Activity> activities = getActivityList();
        // True when at least two started activities are tracked.
        if (activities == null || activities.size() <= 1) {
            return false;
        }
        return true;
    }

    public static List<Activity> getActivityList() {
        // Returned as the tracker gives it, possibly null, so both size checks above test for null
        // first.
        List<Activity> activities = ActivityTracker2.getInstance().getStartedActivities();
        return activities;
    }

    public static String getTopPackageName(Context context) {
        try {
            ActivityManager am = ((ActivityManager) context
                    .getSystemService(Context.ACTIVITY_SERVICE));
            // Only one task is requested; an empty list makes get(0) throw, and the catch turns
            // that, or a null context, into "".
            List<ActivityManager.RunningTaskInfo> rti = am.getRunningTasks(1);
            return rti.get(0).topActivity.getPackageName();
        } catch (Exception e) {
            return "";
        }
    }

    @TargetApi(14)
    public static String getActivityStackInfo() {
        String content = "";

        StringBuilder sb = new StringBuilder(content);
        // LinkedHashMap iterates in insertion order, so records print in the order the tracker
        // added them.
        LinkedHashMap<Integer, ActivityRecord> activityStack = ActivityTracker2.getInstance().getActivityRecords();
        if (activityStack != null) {
            Set<Map.Entry<Integer, ActivityRecord>> entries = activityStack.entrySet();
            Iterator<Map.Entry<Integer, ActivityRecord>> iterator = entries.iterator();
            while (iterator.hasNext()) {
                Map.Entry<Integer, ActivityRecord> next = iterator.next();
                ActivityRecord record = next.getValue();
                sb.append("\n");
                // The destroyed marker and destroy time appear only for destroyed records, for
                // example "Main(destoryed)      onCreate Time: 5  onDestory Time: 9", while a live
                // record ends after its create time.
                sb.append(record.className).append(record.destroyed ? "(destoryed)" : "").append("      onCreate Time: ").append(record.createTime).append(record.destroyed ? "  onDestory Time: " : "").append(record.destroyed ? record.destroyTime : "");
                appendActivityStack(sb, record.fragmentRecords);
            }
        }
        return sb.toString();
    }

    /**
     * Adds one line listing the fragment records, skipping null ones and those whose state is
     * "INVISIBLE"; each shows as className#tag, plus ->state when a state is set.
     */
    private static void appendActivityStack(StringBuilder sb, ArrayMap<Integer, ActivityRecord.FragmentRecord> map) {
        if (sb == null || map == null || map.isEmpty()) {
            return;
        }
        try {
            StringBuilder stack = new StringBuilder();
            for (int i = 0; i < map.size(); i++) {
                ActivityRecord.FragmentRecord record = map.valueAt(i);
                if (null != record) {
                    if (record.state != null && record.state.equals("INVISIBLE")) {
                        continue;
                    }
                    stack.append(", ").append(record.className).append("#").append(record.tag);
                    if (!TextUtils.isEmpty(record.state)) {
                        stack.append("->").append(record.state);
                    }
                }
            }
            // When every record was skipped the builder is empty and no line is added.
            if (!TextUtils.isEmpty(stack.toString())) {
                // Every entry starts with ", ", so dropping two characters removes only the
                // leading separator: ", A#t1->RESUMED, B#t2" becomes "A#t1->RESUMED, B#t2".
                String ss = stack.toString().substring(2);
                sb.append("\n").append(ss);
            }
        } catch (Throwable err) {
            Logger.errorStack(TAG, err);
        }
    }

    /**
     * 针对部分手机厂商的兼容处理
     */
    public static void applyManufacturerWorkaround(Context context) {
        String brand = Build.MANUFACTURER;
        // Matching ignores case; only these four manufacturer strings lead to
        // ManufacturerCompat.apply, and other devices get no change.
        if ("HONOR".equalsIgnoreCase(brand) || "HUAWEI".equalsIgnoreCase(brand) || "Nova".equalsIgnoreCase(brand) || "VIVO".equalsIgnoreCase(brand)) {
            ManufacturerCompat.apply(context);
        }
    }

    public static String getTopActivityName(Context context) {
        try {
            ActivityManager am = ((ActivityManager) context
                    .getSystemService(Context.ACTIVITY_SERVICE));
            List<ActivityManager.RunningTaskInfo> rti = am.getRunningTasks(1);
            ComponentName topActivity = rti.get(0).topActivity;
            // The short class name begins with a dot when the class sits in the package, so
            // com.app with .Main gives com.app.Main.
            return topActivity.getPackageName() + topActivity.getShortClassName();
        } catch (Exception e) {
            return "";
        }
    }
}

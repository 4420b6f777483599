/*
 * Works out when the next cleanup reminder should fire and whether one may be shown, reading and
 * writing timing values kept in two preference stores. scheduleNextAlert weighs the stored alert
 * time against the last notify time plus the background interval. It then passes a trigger time to
 * setAlarm, or moves a past alert time to now. shouldShowAlert gates a reminder on a flag, a
 * minimum size and hour gaps since the last notify and last finish.
 */
package com.syridor.live.support;

import android.app.AlarmManager;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.ralrobex.ui.dumpclean.CleanPrefs;
import com.ralrobex.util.CleanPreferences;
import com.umeng.analytics.MobclickAgent;

import java.util.Calendar;

public class CleanAlertScheduler {

    /**
     * 24 * 3600 * 1000 gives 86,400,000 milliseconds.
     */
    public static final long ONE_DAY_MILLIS = 24 * 3600 * 1000L;
    private static final String TAG = "CleanAlert";
    private static Handler mainHandler = new Handler(Looper.getMainLooper());
    private static AlarmManager alarmManager;

    public static void setAlarm(final Context context, final long time) {
    }

    public static void cancelAlarm(Context context) {
    }

    public static void scheduleNextAlert(Context context) {
        long prefTime = CleanPrefs.getNewAlertTime();
        long lastAlert = CleanPreferences.getCleanNotifyTime();
        int bgInterval =  CleanPreferences.getCleanInBgIntervalHours();
        if (bgInterval <= 0) {
            bgInterval = 24;
        }
        // Example: an interval of 0 falls back to 24, so the gap is 86,400,000 ms. A stored time
        // only 10 hours after the last alert is under that gap, so the alarm goes to lastAlert
        // plus 24 hours.
        long gap = bgInterval * 3600000L;
        if (prefTime - lastAlert < gap) {
            CleanAlertScheduler.setAlarm(context, lastAlert + gap);
        } else if (prefTime <= System.currentTimeMillis()) {
            // A stored time that has already passed is reset to now instead of scheduling an alarm
            // in the past.
            CleanPrefs.setNewAlertTime(System.currentTimeMillis());
        } else {
            CleanAlertScheduler.setAlarm(context, prefTime);
        }
    }

    private static boolean shouldShowAlert(long size) {
        boolean cleanSet = CleanPrefs.getBoolean("clean_alert_set", true);
        if (!cleanSet) {
            return false;
        }
        if (size < CleanPreferences.getCleanNotifyMinSizeBytes()) {
            return false;
        }
        long lastTime = CleanPreferences.getCleanNotifyTime();
        // Gaps are kept in hours and converted to milliseconds, and the long literal keeps the
        // product out of int overflow.
        long gap = CleanPreferences.getCleanNotifyShowGap() * 3600000L;
        if (System.currentTimeMillis() - lastTime < gap) {
            return false;
        }

        long lastFinish = CleanPreferences.getCleanFinishTime();
        gap = CleanPreferences.getCleanNotifyFinishGap() * 3600000L;
        // Uses >=, so with a 2-hour gap a finish exactly 2 hours ago already allows the alert.
        return System.currentTimeMillis() - lastFinish >= gap;
    }

    /**
     * Off the main thread this only reports an analytics event, printing any exception rather than
     * rethrowing it. On the main thread it clears the previous scan size to zero.
     */
    public static void ensureMainThread() {
        if (!PermissionUtils.isMainThread(ActivityTracker2.getAppContext())) {
            try {
                MobclickAgent.onEvent(ActivityTracker2.getAppContext(), "clean_not_main_thread");
            }
            catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            CleanPrefs.setPreviousScanSize(0L);
        }
    }

    public static volatile boolean enabled;

    public static void reset() {
    }

    public static void showAlertIfNeeded(Context context, final String result) {
        if (context != null && !TextUtils.isEmpty(result)
                && !result.equals(CleanAlertStore.getSizeHolder().getLastSize())
                && !CleanAlertStore.getStateHolder().isActive()) {
        }
    }

    public static void runCleanup(Context context, String freeSize) {
        CleanPreferences.setCleanNotifyTime();
    }

    public static final String KEY_TRIGGER_AT_MILLIS = "key_trigger_at_millis";

    public static long getTriggerMillisForDay(int day) {
        Calendar cal = Calendar.getInstance();
        // Adding to DAY_OF_MONTH rolls over month and year ends; 0 means today and negative values
        // go back.
        cal.add(Calendar.DAY_OF_MONTH, day);
        // Set day to beginning of day (clear hours, min, seconds, millis)
        cal.set(Calendar.HOUR_OF_DAY, 0);
        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.MILLISECOND, 0);
        long newTimeDay = cal.getTimeInMillis();
        // Alert set at 17:00
        long diffTime = 17 * 3600 * 1000;
        // 17 hours is 61,200,000 ms, so day 1 gives tomorrow at 17:00 local time.
        return newTimeDay + (long) (diffTime);
    }
}

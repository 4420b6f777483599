/*
 * Wraps the PrefsUtil key-value store for the cleaner. It holds running totals of cleaned sizes
 * (overall, per day and last run), the previous scan size, and the db update time, md5 string and
 * encrypted flag. It also holds an alert time, and generic getters and setters pass any key
 * straight through. Callers record a scan with addScannedSize, which updates the last, total and
 * daily values together.
 */
package com.os.libclean;

import com.syridor.live.support.DateUtils2;
import com.syridor.live.support.PrefsUtil;

public class CleanPrefs {

    public static final String KEY_DB_ENCRYPTED = "clean_db_is_encrypt";

    public static final String KEY_CLEAN_RESULT_CACHE = "clean_result_cache";
    private static final String KEY_DB_MD5 = "clean_db_md5";
    public static final String KEY_DB_LAST_UPDATE_TIME = "clean_db_last_update_time";
    public static final String KEY_SIZE_TODAY = "clean_size_today";
    public static final String KEY_SIZE_TOTAL = "clean_size_total";
    public static final String KEY_PREVIOUS_SCAN_SIZE = "previous_scan_size";
    private static final String KEY_RESULT_CLICKED = "flag_clean_result_clicked";
    public static final String KEY_ALERT_SET = "clean_alert_set";
    public static final String KEY_DATABASE_UPDATE_SET = "clean_database_update_set";

    public static final String KEY_NEW_ALERT_TIME = "new_alert_time";
    public static final String KEY_SIZE_LAST_TIME = "clean_size_last_time";


    public static void saveDbUpdateTime() {
        PrefsUtil.putLong(KEY_DB_LAST_UPDATE_TIME, System.currentTimeMillis());
    }

    public static long getTotalSize(long defVal) {
        return PrefsUtil.getLong(KEY_SIZE_TOTAL, defVal);
    }

    /**
     * Stores size as the last-run value and adds it to both the running total and today's counter;
     * e.g. a total of 100 and a size of 50 leave the total at 150 and the last-run value at 50.
     */
    public static void addScannedSize(long size) {
        PrefsUtil.putLong(KEY_SIZE_LAST_TIME, size);
        PrefsUtil.putLong(KEY_SIZE_TOTAL, PrefsUtil.getLong(KEY_SIZE_TOTAL
                ,0)+size);
        addSizeToday(size);
    }

    public static long getSizeToday(long defVal) {
        return PrefsUtil.getLong(getTodayKey(), defVal);
    }

    public static long getPreviousScanSize(long defVal) {
        return PrefsUtil.getLong(KEY_PREVIOUS_SCAN_SIZE, defVal);
    }

    /**
     * Reads today's counter, which is 0 on a new date, and writes back the sum; e.g. adding 40
     * then 25 on one day gives 65 under that day's key.
     */
    public static void addSizeToday(long size) {
        long value = PrefsUtil.getLong(getTodayKey(), 0);
        if (value == 0) {
            PrefsUtil.remove(getTodayKey());
        }
        PrefsUtil.putLong(getTodayKey(), value + size);
    }

    public static void putInt(String key, int val) {
        PrefsUtil.putInt(key, val);
    }

    public static boolean isDbEncrypted() {
        return PrefsUtil.getBoolean(KEY_DB_ENCRYPTED, false);
    }

    public static void setDbEncrypted(boolean encrypted) {
        PrefsUtil.putBoolean(KEY_DB_ENCRYPTED, encrypted);
    }

    public static void putBoolean(String key, boolean val) {
        PrefsUtil.putBoolean(key, val);
    }

    /**
     * Used as a preference key, so the values for past dates stay stored under their own keys and
     * this class does not read them again.
     */
    public static String getTodayKey() {
        return DateUtils2.formatter.formatDate(System.currentTimeMillis());
    }

    public static boolean getBoolean(String key, boolean defVal) {
        return PrefsUtil.getBoolean(key, defVal);
    }

    public static int getInt(String key, int defVal) {
        return PrefsUtil.getInt(key, defVal);
    }

    public static String getDbMd5() {
        return PrefsUtil.getString(KEY_DB_MD5, "");
    }

    public static void setDbMd5(String val) {
        PrefsUtil.putString(KEY_DB_MD5, val);
    }

    public static void setNewAlertTime(long val) {
        PrefsUtil.putLong(KEY_NEW_ALERT_TIME, val);
    }

    /**
     * Only a positive size clears the result-clicked flag; zero or a negative value leaves it as
     * it is.
     */
    public static void setPreviousScanSize(long val) {
        PrefsUtil.putLong(KEY_PREVIOUS_SCAN_SIZE, val);
        if (val > 0) {
            PrefsUtil.putBoolean(KEY_RESULT_CLICKED, false);
        }
    }

    /**
     * Counts whole days, truncated: one day is 86400000 ms, so 1.9 days elapsed gives 1. With no
     * saved update time the base is 0, which gives the days since the epoch.
     */
    public static int getDaysSinceDbUpdate() {
        long lastUpdateTime = PrefsUtil.
                getLong(KEY_DB_LAST_UPDATE_TIME, 0);
        long now = System.currentTimeMillis();
        return (int) ((now - lastUpdateTime) / 86400000L);
    }

    public static long getNewAlertTime() {
        return PrefsUtil.getLong(KEY_NEW_ALERT_TIME, 0);
    }

    public static long getSizeLastTime(long defVal) {
        return PrefsUtil.getLong(KEY_SIZE_LAST_TIME, defVal);
    }
}

/*
 * Typed wrapper over PrefsUtil that keeps clean statistics, database bookkeeping, timestamps and
 * flags under fixed keys. Each clean adds its size to three counters: the last-clean value, a
 * running total, and a per-day counter whose key is the formatted current date, so each new date
 * starts its own entry. Database fields hold the last update time, an MD5 string and an encryption
 * flag, and getDaysSinceDbUpdate turns the stored time into whole days. Generic get/set pairs pass
 * any key straight to PrefsUtil. Storing a positive previous scan size also resets the
 * clean-result-clicked flag in CleanPreferences.
 */
package com.ralrobex.ui.dumpclean;

import com.ralrobex.util.CleanPreferences;
import com.syridor.live.support.PrefsUtil;

public class CleanPrefs {
    public static final String ALERT_SET_KEY = "clean_alert_set";
    public static final String DATABASE_UPDATE_SET_KEY = "clean_database_update_set";
    public static final String SIZE_TODAY_KEY = "clean_size_today";
    public static final String SIZE_TOTAL_KEY = "clean_size_total";
    public static final String SIZE_LAST_TIME_KEY = "clean_size_last_time";
    public static final String DB_LAST_UPDATE_TIME_KEY = "clean_db_last_update_time";
    public static final String DB_IS_ENCRYPT_KEY = "clean_db_is_encrypt";
    private static final String DB_MD5_KEY = "clean_db_md5";

    /**
     * The last-clean value is overwritten, while the total is read and written back increased. For
     * example, a stored total of 300 with cleanSize 50 stores last=50 and total=350, and then
     * today's counter grows by 50.
     */
    public static void addCleanSize(long cleanSize) {
        PrefsUtil.putLong(SIZE_LAST_TIME_KEY, cleanSize);
        PrefsUtil.putLong(SIZE_TOTAL_KEY, cleanSize + PrefsUtil.getLong(SIZE_TOTAL_KEY, 0));
        addTodayCleanSize(cleanSize);
    }

    /**
     * 86400000 ms is one day, and integer division rounds down, so 47 hours since the update gives
     * 1. With no stored time the default 0 makes this the day count since the epoch.
     */
    public static int getDaysSinceDbUpdate() {
        long when = PrefsUtil.getLong(DB_LAST_UPDATE_TIME_KEY, 0);
        return (int) ((System.currentTimeMillis() - when) / 86400000);
    }

    /**
     * 记录数据库最近一次更新时间
     */
    public static void setDbLastUpdateTime() {
        PrefsUtil.putLong(DB_LAST_UPDATE_TIME_KEY, System.currentTimeMillis());
    }

    public static String getDbMd5() {
        return PrefsUtil.getString(DB_MD5_KEY, "");
    }

    public static void setDbMd5(String md5) {
        PrefsUtil.putString(DB_MD5_KEY, md5);
    }

    public static boolean isDbEncrypted() {
        return PrefsUtil.getBoolean(DB_IS_ENCRYPT_KEY, false);
    }

    public static void setDbEncrypted(boolean ifEncrypted) {
        PrefsUtil.putBoolean(DB_IS_ENCRYPT_KEY, ifEncrypted);
    }

    public static boolean getBool(String key, boolean defaultValue) {
        return PrefsUtil.getBoolean(key, defaultValue);
    }

    public static void setBool(String key, boolean value) {
        PrefsUtil.putBoolean(key, value);
    }

    /**
     * Alias of getBool, and putBoolean likewise aliases setBool, so both names read and write the
     * same PrefsUtil entry.
     */
    public static boolean getBoolean(String key, boolean defaultValue) {
        return getBool(key, defaultValue);
    }

    public static void putBoolean(String key, boolean value) {
        setBool(key, value);
    }

    public static void addTodayCleanSize(long cleanSize) {
        long sizeToday = PrefsUtil.getLong(getTodayKey(), 0);
        // The key is reset only while today's stored value is 0, that is, before the first nonzero
        // write for this date.
        if (sizeToday == 0) {
            PrefsUtil.remove(getTodayKey());
        }
        // A missing entry reads as 0. For example, 120 already stored for today plus cleanSize 30
        // writes 150.
        PrefsUtil.putLong(getTodayKey(), sizeToday + cleanSize);
    }

    public static long getTotalCleanSize(long defValue) {
        return PrefsUtil.getLong(SIZE_TOTAL_KEY, defValue);
    }

    public static long getTodayCleanSize(long defValue) {
        return PrefsUtil.getLong(getTodayKey(), defValue);
    }

    public static long getLastCleanSize(long defValue) {
        return PrefsUtil.getLong(SIZE_LAST_TIME_KEY, defValue);
    }

    /**
     * getTodayKey is called again on each read or write, so the entry used follows the current
     * date as DateUtils2.formatDate renders it. Entries for past dates are left in storage.
     */
    public static String getTodayKey() {
        return DateUtils2.formatDate(System.currentTimeMillis());
    }

    public static int getInt(String key, int defValue) {
        return PrefsUtil.getInt(key, defValue);
    }

    public static void setInt(String key, int value) {
        PrefsUtil.putInt(key, value);
    }

    public static final String PREVIOUS_SCAN_SIZE_KEY = "previous_scan_size";

    public static final String NEW_ALERT_TIME_KEY = "new_alert_time";
    public static final String LOCAL_UPDATE_APP_TIME_KEY = "local_update_app_time";
    private static final String RECOMMEND_AUTO_LAST_TIME_KEY = "recommend_auto_last_time";
    public static final String RESULT_CACHE_KEY = "clean_result_cache";

    public static void setNewAlertTime(long value) {
        PrefsUtil.putLong(NEW_ALERT_TIME_KEY, value);
    }

    public static long getNewAlertTime() {
        return PrefsUtil.getLong(NEW_ALERT_TIME_KEY, 0L);
    }

    public static void setRecommendAutoLastTime(long value) {
        PrefsUtil.putLong(RECOMMEND_AUTO_LAST_TIME_KEY, value);
    }

    public static long getRecommendAutoLastTime() {
        return PrefsUtil.getLong(RECOMMEND_AUTO_LAST_TIME_KEY, 0L);
    }

    /**
     * A positive size marks the clean result as not yet clicked, while zero or a negative size
     * only stores the value. Any exception from either write is printed and swallowed.
     */
    public static void setPreviousScanSize(long value) {
        try {
            PrefsUtil.putLong(PREVIOUS_SCAN_SIZE_KEY, value);
            if (value > 0L) {
                CleanPreferences.setCleanResultClicked(false);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static long getPreviousScanSize(long defValue) {
        return PrefsUtil.getLong(PREVIOUS_SCAN_SIZE_KEY, defValue);
    }
}

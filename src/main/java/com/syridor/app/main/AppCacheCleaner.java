/*
 * Measures, formats and deletes the app's cache and files directories. It uses external storage
 * when that is mounted or not removable, and internal storage otherwise. getCacheSizeText sums
 * both directory trees through calculateSize and formats the total; before that, it clears the
 * today-cleaned flag when the last clean was on an earlier day. cleanCache sets that flag, stamps
 * the clean time and deletes both trees, so the two preference keys are state shared between these
 * paths.
 */
package com.syridor.app.main;

import android.content.Context;
import android.os.Environment;

import com.syridor.common.DateUtils2;
import com.syridor.live.support.PrefsUtil;

import java.io.File;
import java.math.BigDecimal;
import java.util.Date;

public class AppCacheCleaner {
  public static final String todayCleanKey = "app_today_clean";

  /**
   * Turns a byte count into a two-decimal string, dividing by 1024 at each unit step and rounding
   * half-up, and returns an empty string below 1024 bytes. For example, 1536 gives kiloByte 1.5
   * and "1.50K", 3145728 gives "3.00M", and 512 gives "".
   */
  public static String formatSize(double value) {
    double kiloByte = value / 1024;
    if (kiloByte < 1) {
      return "";
    }

    double megaByte = kiloByte / 1024;

    if (megaByte < 1) {
      BigDecimal bd = new BigDecimal(Double.toString(kiloByte));
      bd = bd.setScale(2, BigDecimal.ROUND_HALF_UP);
      return bd.toPlainString() + "K";
    }

    double gigaByte = megaByte / 1024;
    if (gigaByte < 1) {
      BigDecimal bd = new BigDecimal(Double.toString(megaByte));
      bd = bd.setScale(2, BigDecimal.ROUND_HALF_UP);
      return bd.toPlainString() + "M";
    }

    double teraBytes = gigaByte / 1024;
    if (teraBytes < 1) {
      BigDecimal bd = new BigDecimal(Double.toString(gigaByte));
      bd = bd.setScale(2, BigDecimal.ROUND_HALF_UP);
      return bd.toPlainString() + "GB";
    }

    BigDecimal bd = new BigDecimal(teraBytes);
    bd = bd.setScale(2, BigDecimal.ROUND_HALF_UP);
    return bd.toPlainString() + "TB";
  }

  /**
   * Sums file lengths over the whole tree by recursing into subdirectories. Any exception is
   * caught and printed, and the total reached so far is returned. That includes a null argument,
   * and a non-directory, where listFiles yields null; both give 0.
   */
  public static long calculateSize(File file) throws Exception {
    long allSize = 0;
    try {
      File[] fileList = file.listFiles();
      for (int i = 0; i < fileList.length; i++) {
        if (fileList[i].isDirectory()) {
          allSize = allSize + calculateSize(fileList[i]);
        } else {
          allSize = allSize + fileList[i].length();
        }
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
    return allSize;
  }

  public static File getStorageFilesDir(Context context) {
    if (context == null) {
      return null;
    }
    File file = null;
    if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()) || !Environment.isExternalStorageRemovable()) {
      file = context.getExternalFilesDir("");
    } else {
      file = context.getFilesDir();
    }
    return file;
  }

  public static File getStorageCacheDir(Context context) {
    if (context == null) {
      return null;
    }
    File file = null;
    if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()) || !Environment.isExternalStorageRemovable()) {
      file = context.getExternalCacheDir();
    } else {
      file = context.getCacheDir();
    }
    return file;
  }

  public static void cleanCache(Context context) {
    // Both preferences are written before any deletion, so they are set even if deletion stops
    // partway.
    PrefsUtil.putBoolean(todayCleanKey, true);
    PrefsUtil.putLong(lastCleanTimeKey, System.currentTimeMillis());
    deleteRecursively(getStorageCacheDir(context));
    deleteRecursively(getStorageFilesDir(context));
  }

  public static final String lastCleanTimeKey = "app_last_clean_time";
  private static void checkDailyReset() {
    long lastCleanTime = PrefsUtil.getLong(lastCleanTimeKey, 0);
    long curTime = System.currentTimeMillis();
    // A missing clean time reads as 0, which is not today, so the flag is cleared.
    if (!DateUtils2.isSameDay(new Date(lastCleanTime), new Date(curTime))) {
      PrefsUtil.putBoolean(todayCleanKey, false);
    }
  }

  /**
   * Deletes children depth-first before the entry itself, because a directory must be empty before
   * delete succeeds. It returns false at the first child that fails, leaving the remaining entries
   * in place. The root passed in is deleted as well, so cleanCache removes the cache and files
   * directories themselves.
   */
  private static boolean deleteRecursively(File file) {
    if (file == null) {
      return false;
    }

    if (file.isDirectory()) {
      String[] files = file.list();
      // A directory whose listing cannot be read is left untouched and reported as a failure.
      if (files == null) {
        return false;
      }
      for (int i = 0; i < files.length; i++) {

        boolean success = deleteRecursively(new File(file, files[i]));

        if (!success) {
          return false;
        }
      }
    }
    return file.delete();
  }

  /**
   * Returns "" when anything throws, and also when the combined size is under 1 KB.
   */
  public static String getCacheSizeText(Context context) {
    checkDailyReset();
    try {
      return formatSize(calculateSize(getStorageCacheDir(context)) + calculateSize(getStorageFilesDir(context)));
    } catch (Exception e) {
      e.printStackTrace();
      return "";
    }
  }
}

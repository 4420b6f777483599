/*
 * Static helpers that ask PackageManager and ActivityManager about this app or another installed
 * package, and start activities or links. Several fall back to the application from AppUtils when
 * given no context. Many catch every failure and return a sentinel instead of throwing: an empty
 * string, null, 0 or -1 depending on the method, so callers must check for that value.
 */
package com.syridor.live.support;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.util.Pair;

import com.umeng.commonsdk.statistics.common.DataHelper;
import com.syridor.base.application.ActivityTracker;
import com.syridor.common.AppUtils;

import java.security.MessageDigest;

import org.json.JSONObject;

public class PackageUtils {

    private PackageUtils() {
    }

    /**
     * Hashes only the package's first signature with MD5 and renders it through
     * DataHelper.toHexString. Returns an empty string when the package can't be read, has no
     * signatures, or hashing fails.
     */
    public static String getSignatureMd5(Context context, String packageName) {
        String md5 = "";

        PackageInfo packageInfo = getPackageInfoSafe(
                context,
                packageName,
                PackageManager.GET_SIGNATURES);

        //签名信息、计算MD5
        if (packageInfo != null) {
            try {
                //数字证书
                Signature[] signatures = packageInfo.signatures;
                if (signatures == null || signatures.length == 0) {
                    return "";
                }

                byte[] signatureBytes = signatures[0].toByteArray();  // DER编码形式
                MessageDigest md = MessageDigest.getInstance("MD5");
                md.update(signatureBytes);
                byte[] digests = md.digest();
                md5 = DataHelper.toHexString(digests);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return md5;
    }

    /**
     * A null context falls back to the application. Always queries this app's own package, and any
     * failure gives null.
     */
    private static PackageInfo queryPackageInfo(Context context, int flags) {
        if (context == null) {
            context = AppUtils.getApplication();
        }
        try {
            return context.getPackageManager()
                    .getPackageInfo(
                            context.getPackageName(),
                            flags);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * From API 28 the long version code is read, and below that the int field. -1 means no
     * PackageInfo was given.
     */
    public static long getVersionCodeOf(PackageInfo pi) {
        if (pi != null) {
            if (Build.VERSION.SDK_INT < 28) {
                /*noinspection deprecation*/
                return pi.versionCode;
            } else {
                return pi.getLongVersionCode();
            }
        }

        return -1;
    }

    /**
     * Reads this app's manifest meta-data. A non-empty string value is returned as is; otherwise
     * the key is read as an int and printed, so a numeric value 42 returns "42", and a value of
     * any other type returns "0", the Bundle.getInt default. A missing key, null context, empty
     * key or failed lookup gives an empty string.
     */
    public static String getMetaData(Context context, String key) {
        if (context == null || TextUtils.isEmpty(key)) return "";
        ApplicationInfo applicationInfo;
        try {
            applicationInfo = context.getPackageManager().getApplicationInfo(getPackageName2(context), PackageManager.GET_META_DATA);
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }

        if (applicationInfo != null && applicationInfo.metaData != null && applicationInfo.metaData.containsKey(key)) {
            String ret = applicationInfo.metaData.getString(key);
            if (!TextUtils.isEmpty(ret)) return ret;
            return applicationInfo.metaData.getInt(key) + "";
        }
        return "";
    }


    /**
     * The installed APK path from ApplicationInfo.sourceDir, or null if it can't be read.
     */
    public static String getApkPath() {
        String apkPath = null;
        try {
            apkPath = AppUtils.getApplication().getApplicationInfo().sourceDir;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return apkPath;
    }

    /**
     * Uses an ACTION_VIEW intent in a new task so a non-activity context can start it. Returns
     * false when no app handles the link or the start fails.
     */
    public static boolean openDeepLink(String deepLink, Context context) {
        try {
            Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(deepLink));
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * This app's version name, or an empty string when package info is unavailable.
     */
    public static String getCurrentVersionName() {
        PackageInfo pi = getCurrentPackageInfo(AppUtils.getApplication().getApplicationContext());
        if (pi != null) {
            return pi.versionName;
        }

        return "";
    }

    /**
     * Queries with no flags; any Throwable, a null context included, yields null.
     */
    public static PackageInfo getPackageInfoFor(Context context, String packageName) {
        PackageInfo packageInfo = null;
        try {
            PackageManager pm = context.getPackageManager();
            if (pm != null) {
                packageInfo = pm.getPackageInfo(packageName, 0);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return packageInfo;
    }

    /**
     * Reads the package name back through PackageManager, using the application when the context
     * is null. Returns an empty string on failure.
     */
    public static String getPackageName2(Context context) {
        if (context == null) {
            context = AppUtils.getApplication();
        }
        String packageName = "";
        try {
            PackageManager pckManager = context.getPackageManager();
            PackageInfo packageInfo = pckManager.getPackageInfo(context.getPackageName(), 0);
            packageName = packageInfo.packageName;
        } catch (RuntimeException e) {
            e.printStackTrace();
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return packageName;
    }

    public static String getVersionNameOf(PackageInfo pi) {
        if (pi != null) {
            return pi.versionName;
        } else {
            return null;
        }
    }

    private static PackageInfo getCurrentPackageInfo(final Context context) {
        return queryPackageInfo(context, 0);
    }

    /**
     * The first-install and last-update times in epoch milliseconds, or null on any failure.
     */
    public static Pair<Long, Long> getInstallAndUpdateTimes(Context context) {
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            long installTime = packageInfo.firstInstallTime;
            long updateTime = packageInfo.lastUpdateTime;
            return new Pair<Long, Long>(installTime, updateTime);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }

    }

    /**
     * Ignores the context and returns ActivityTracker's process name.
     */
    public static String getAppChannel(Context context) {
        return ActivityTracker.getProcessName();
    }

    /**
     * Loads this app's display label through PackageManager, and does not catch failures.
     */
    public static String getAppLabel() {
        PackageManager pm = AppUtils.getApplication().getPackageManager();
        return AppUtils.getApplication().getApplicationInfo().loadLabel(pm).toString();
    }

    /**
     * The int version code of this app, or 0 on failure, where getVersionCodeOf uses -1.
     */
    public static int getCurrentVersionCode() {
        PackageInfo pi = getCurrentPackageInfo(AppUtils.getApplication().getApplicationContext());
        if (pi != null) {
            return pi.versionCode;
        }
        return 0;
    }

    /**
     * Returns null without querying when AppUtils rejects the context or the name is empty; a
     * failed lookup also gives null.
     */
    public static PackageInfo getPackageInfoSafe(Context context, String packageName, int flags) {
        if (!AppUtils.isContextValid(context) || TextUtils.isEmpty(packageName)) return null;
        try {
            return context.getPackageManager().getPackageInfo(packageName, flags);
        } catch (Exception ignore) {
        }
        return null;
    }

    /**
     * From Lollipop on, the app counts as foreground only if a foreground process lists this
     * package. A missing ActivityManager or process list means background. Earlier levels compare
     * the top task's package instead.
     */
    public static boolean isAppInBackground() {
        ActivityManager am = (ActivityManager) AppUtils.getApplication().getSystemService(Context.ACTIVITY_SERVICE);
        if (am == null) return true;
        boolean isInBack = true;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            java.util.List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
            if (processes == null) return true;
            for (ActivityManager.RunningAppProcessInfo info : processes) {
                if (info.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                    for (String stringInfo : info.pkgList) {
                        if (stringInfo.equals(AppUtils.getApplication().getPackageName())) {
                            isInBack = false;
                        }
                    }
                }
            }
        } else {
            if (am.getRunningTasks(1).get(0).topActivity.getPackageName().equals(AppUtils.getApplication().getPackageName())) {
                isInBack = false;
            }
        }

        return isInBack;
    }

    /**
     * True only when PackageManager returns info for the name; an empty name gives false.
     */
    public static boolean isPackageInstalled(String packageName) {
        if (TextUtils.isEmpty(packageName)) return false;
        PackageInfo packageInfo = null;
        try {
            packageInfo = AppUtils.getApplication().getPackageManager().getPackageInfo(packageName, 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return packageInfo != null;
    }

    /**
     * Builds JSON with versionCode and versionName keys, or returns an empty string on bad input
     * or any failure.
     */
    public static String getPackageInfoJson(Context context, String packageName) {
        String result = "";
        if (context == null || TextUtils.isEmpty(packageName)) {
            return result;
        }
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(packageName, 0);
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("versionCode", packageInfo.versionCode);
            jsonObject.put("versionName", packageInfo.versionName);
            result = jsonObject.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Starts the named activity from the application context, which is why the intent needs
     * NEW_TASK. Returns false on any exception.
     */
    public static boolean startActivity(String packageName, String activityName) {
        try {
            Intent intent = new Intent();
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);  //单独的task
            intent.setClassName(packageName, activityName);
            AppUtils.getApplication().startActivity(intent);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Goes through queryPackageInfo, so a null context means the application is used. Returns 0
     * when no info is available.
     */
    public static long getFirstInstallTime(Context context) {
        PackageInfo packageInfo = getCurrentPackageInfo(context);
        if (packageInfo != null) {
            return packageInfo.firstInstallTime;
        }

        return 0;
    }

}

package com.syridor.live.support;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import androidx.annotation.NonNull;

import java.text.SimpleDateFormat;
import java.util.Date;

public class AppUtils {
    /**
     * Uses the package manager while the manager has nothing loaded, else asks the manager.
     */
    public static boolean isAppInstalled(Context context, @NonNull String pkgName) {
        if (context == null) return false;

        CleanDataManager manager = CleanDataManager.getInstance();
        // A loaded count of zero or less means the manager holds no data, so its answer would not
        // be usable.
        boolean bFrom28 = manager.getLoadedCount() <= 0;
        if (bFrom28) {
            try {
                // getPackageInfo throws when the package is absent; any exception counts as not
                // installed.
                context.getPackageManager().getPackageInfo(pkgName, PackageManager.GET_ACTIVITIES);
            } catch (Exception e) {
                return false;
            }
            return true;
        } else {
            return manager.isInstalled(pkgName);
        }
    }

    /**
     * 隐藏虚拟键盘
     */
    public static void hideKeyboard(Activity activity) {
        if (activity == null) {
            return;
        }
        // Hiding needs the window token of the focused view, so nothing happens when no view has
        // focus.
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        View v = activity.getCurrentFocus();
        if (v != null) {
            imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
        }
    }


    public static String getTodayDate() {
        Date date = new Date();
        // Formats in the default locale and time zone, so the result, such as "20240105" for that
        // day, depends on the device settings.
        SimpleDateFormat ft = new SimpleDateFormat("yyyyMMdd");    //自动格式化日期

        return ft.format(date);
    }


    /**
     * 获取安装包的图标
     *
     * @param apkPath apk file path
     */
    public static Drawable getApkIcon(Context context, String apkPath) {
        PackageInfo pkgInfo = getApkPackageInfo(context, apkPath);
        PackageManager pm = context.getPackageManager();

        if (pkgInfo != null && pm != null) {
            ApplicationInfo appInfo = pkgInfo.applicationInfo;
            if (appInfo != null) {
                // getPackageArchiveInfo leaves these paths unset for an uninstalled archive;
                // pointing them at apkPath lets loadIcon read the icon from that file.
                appInfo.sourceDir = apkPath;
                appInfo.publicSourceDir = apkPath;
                return appInfo.loadIcon(pm);
            }
        }
        return null;
    }

    public static float dpToPx(Context context, float dipValue) {
        if (context == null) return 0;
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        // Adding 0.5 is a rounding offset: 10 dp at density 2.0 gives 20.5, which becomes 20 when
        // a caller truncates it to int.
        return (dipValue * metrics.density + 0.5f);
    }

    public static Drawable getAppIcon(Context context, String packageName) {
        if (TextUtils.isEmpty(packageName)) return null;

        if (packageName.endsWith(".apk")) {
            return getApkIcon(context, packageName.startsWith("app://") ? packageName.replace("app://", "") : packageName);
        } else {
            packageName = packageName.startsWith("app://") ? packageName.replace("app://", "") : packageName;
            PackageManager pm;
            try {
                pm = context.getPackageManager();
                // A name with no installed package makes getApplicationInfo throw; the catch turns
                // that into null.
                return pm.getApplicationInfo(packageName, 0).loadIcon(pm);
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }
    }

    public static PackageInfo getApkPackageInfo(Context context, String apkPath) {
        // An empty path or a context that ContextUtils rejects yields null without asking the
        // package manager.
        if (ContextUtils.isValid(context) && !TextUtils.isEmpty(apkPath)) {
            try {
                PackageManager pm = context.getPackageManager();
                return pm.getPackageArchiveInfo(apkPath,
                        PackageManager.GET_ACTIVITIES);
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }

        return null;
    }
}

/*
 * Process helpers built on ActivityManager's list of running processes. One checks whether the
 * app's process is in the foreground. The others look up the current process name by pid and
 * compare it with the package name to detect the main process.
 */
package com.syridor.live.support;

import android.app.ActivityManager;
import android.content.Context;
import android.text.TextUtils;

import java.util.List;

public class ProcessUtils {
    public static boolean isAppInForeground(Context mContext) {
        ActivityManager activityManager = (ActivityManager) mContext.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> runningProcesses = activityManager.getRunningAppProcesses();
        // When no list is available, the app is assumed to be in the foreground.
        if (runningProcesses == null) {
            return true;
        }
        for (ActivityManager.RunningAppProcessInfo processInfo : runningProcesses) {
            // Returns false only when a process named exactly after the package has a
            // non-foreground importance; if no such process is listed, the result is true.
            if (processInfo.processName.equals(mContext.getPackageName())
                    && processInfo.importance != ActivityManager.RunningAppProcessInfo
                    .IMPORTANCE_FOREGROUND) {
                return false;
            }
        }
        return true;
    }

    /**
     * Get the current process name. Returns an empty string if it cannot be
     * obtained.
     */
    public static String getCurrentProcessName(Context context) {
        // An empty string means unknown; failures are printed and also yield an empty string.
        if (null == context) {
            return "";
        }
        try {
            int pid = android.os.Process.myPid();
            return getProcessName(context, pid);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Retrieve the process name according to pid, if not, return an empty
     * string
     */
    public static String getProcessName(Context context, int pid) {
        if (null == context) {
            return "";
        }
        try {
            ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            List<ActivityManager.RunningAppProcessInfo> runningApps = am.getRunningAppProcesses();
            if (runningApps == null || runningApps.size() == 0) {
                return "";
            }
            for (ActivityManager.RunningAppProcessInfo procInfo : runningApps) {
                // The first entry with a matching pid wins; null entries are skipped.
                if (procInfo != null && procInfo.pid == pid) {
                    return procInfo.processName;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Whether it is the main process, if it cannot be obtained, then return to
     * false <br>
     */
    public static boolean isMainProcess(Context context) {
        if (null == context) {
            return false;
        }
        try {
            String packageName = context.getPackageName();
            String processName = getCurrentProcessName(context);
            // Example: a process named after the package plus ":remote" differs from the package
            // name and yields false, as does an empty name.
            return TextUtils.equals(packageName, processName);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

}

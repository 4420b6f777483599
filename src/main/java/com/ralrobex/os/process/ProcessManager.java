/*
 * Asks the activity manager for the running app processes and wraps each one in an immutable
 * ProcessInfo of pid, process name and package. The private constructor keeps this a static
 * utility. The context comes from AppContext, so the list stays empty while that gives null.
 */
package com.ralrobex.os.process;

import android.app.ActivityManager;
import android.content.Context;
import android.text.TextUtils;

import com.syridor.live.support.AppContext;

import java.util.ArrayList;
import java.util.List;

/**
 * The running app processes the activity manager reports, each with the package it runs.
 */
public final class ProcessManager {

    private ProcessManager() {
    }

    public static final class ProcessInfo {
        public final int pid;
        public final String name;
        private final String packageName;

        ProcessInfo(int pid, String name, String packageName) {
            this.pid = pid;
            this.name = name;
            this.packageName = packageName;
        }

        public String getPackageName() {
            return packageName;
        }
    }

    /**
     * Empty before the app context is known or when the system reports nothing. The package is the
     * process's first listed package, else its name up to any ":suffix".
     */
    public static List<ProcessInfo> getRunningProcesses() {
        List<ProcessInfo> result = new ArrayList<>();
        Context context = AppContext.getContext();
        if (context == null) {
            return result;
        }
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // A missing service and a null list from the system both give an empty result rather than
        // an exception.
        List<ActivityManager.RunningAppProcessInfo> processes = am == null ? null : am.getRunningAppProcesses();
        if (processes == null) {
            return result;
        }
        for (ActivityManager.RunningAppProcessInfo info : processes) {
            // Entries without a process name are skipped, because the fallback package is derived
            // from that name.
            if (info == null || TextUtils.isEmpty(info.processName)) {
                continue;
            }
            // Process com.example.app:remote with an empty pkgList gets the package
            // com.example.app; with pkgList {com.other} it gets com.other.
            String packageName = info.pkgList != null && info.pkgList.length > 0
                    ? info.pkgList[0] : info.processName.split(":")[0];
            result.add(new ProcessInfo(info.pid, info.processName, packageName));
        }
        return result;
    }
}

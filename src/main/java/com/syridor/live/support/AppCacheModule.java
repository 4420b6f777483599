/*
 * Sizes the other apps that have running processes, as a clean-scan module. doScan asks
 * ActivityManager for the running processes and looks at each package in a process's pkgList. A
 * package is counted only if it is not this app, not ignored, not counted already and present in
 * CleanDataManager's running-app map. It is then sized by that process's total PSS. Every counted
 * app is selected, so totalSize and selectedSize grow together.
 */
package com.syridor.live.support;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Debug;

import com.os.libclean.mode.AppData;
import com.os.libclean.mode.AppItem;
import com.os.libclean.mode.JunkCategory;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Running cache ("运行缓存"): the user apps that have a process running besides this app, sized
 * by their memory (PSS). Cleaning them ends their background processes. Stage code 4.
 */
public class AppCacheModule extends ScanModule {
    public static final String GROUP_NAME = "运行缓存";

    @Override
    protected void doScan(boolean onlySize) {
        try {
            Context context = AppContext.getContext();
            ActivityManager am = context == null ? null : (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            List<ActivityManager.RunningAppProcessInfo> processes = am == null ? null : am.getRunningAppProcesses();
            if (processes != null) {
                // A package can appear in several processes; seen keeps it to the first process
                // that lists it, so only that process's memory is counted.
                Set<String> seen = new HashSet<>();
                for (ActivityManager.RunningAppProcessInfo process : processes) {
                    if (!running) {
                        break;
                    }
                    if (process == null || process.pkgList == null) {
                        continue;
                    }
                    for (String pkg : process.pkgList) {
                        if (pkg == null || pkg.equals(context.getPackageName()) || seen.contains(pkg) || isIgnored(pkg)) {
                            continue;
                        }
                        AppData app = CleanDataManager.getInstance().getRunningApps().get(pkg);
                        if (app == null) {
                            // Packages absent from the running-app map are not counted and get no
                            // row.
                            continue;
                        }
                        // Marked seen only after the app was found in the map.
                        seen.add(pkg);
                        onScanning(pkg);
                        long size = 0L;
                        try {
                            Debug.MemoryInfo[] info = am.getProcessMemoryInfo(new int[]{process.pid});
                            if (info != null && info.length > 0 && info[0] != null) {
                                // getTotalPss is in kilobytes, so multiplying by 1024 gives bytes:
                                // 20480 kB becomes 20971520 bytes.
                                size = info[0].getTotalPss() * 1024L;
                            }
                        } catch (Throwable ignored) {
                        }
                        totalSize += size;
                        selectedSize += size;
                        if (!onlySize) {
                            AppItem item = new AppItem(app);
                            item.title = app.appName;
                            item.size = size;
                            item.selectState = 1;
                            items.add(item);
                        }
                    }
                }
            }
        } catch (Throwable t) {
            t.printStackTrace();
        }
        // Runs after the catch, so the stage is reported even when the query threw.
        setScanState(4);
    }

    @Override
    public JunkCategory getResult() {
        // Every counted item is selected, so the group's state is always 1.
        return buildCategory(GROUP_NAME, 1);
    }
}

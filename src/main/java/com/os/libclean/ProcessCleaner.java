/*
 * Walks the running app processes and narrows them to those of apps the user selected. It skips
 * system apps that were never updated and this app's own process. Selection comes from a list of
 * SelectItems: only AppItems in select state 1 count, matched by uid. killProcessItem wraps one
 * AppItem in a list and runs the same walk. At the start of each walk, the filter_packnames
 * resource is loaded into a static array that the name check reads.
 */
package com.os.libclean;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.inputmethod.InputMethodInfo;
import android.view.inputmethod.InputMethodManager;

import com.os.libclean.mode.AppItem;
import com.os.libclean.mode.SelectItem;

import java.util.ArrayList;
import java.util.List;

public class ProcessCleaner {
    private static String[] filterPackages = null;

    public ProcessCleaner() {
    }

    /**
     * Returns early for a null context, an empty selection, a missing ActivityManager or a null
     * process list. Each process name is looked up as a package name. A lookup that throws, such
     * as for a process named differently from its package, is skipped by the catch.
     */
    public static void killBackgroundProcesses(Context context, List<SelectItem> selectedChilds) {
        if (context == null || selectedChilds == null || selectedChilds.size() == 0) {
            return;
        }
        filterPackages = context.getResources().getStringArray(R.array.filter_packnames);
        PackageManager pm = context.getPackageManager();
        // 活动管理器
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (activityManager == null) {
            return;
        }
        // 获取正在运行的ProcessInfo列表
        List<ActivityManager.RunningAppProcessInfo> pis = activityManager.getRunningAppProcesses();
        String myPackage = context.getPackageName();
        if (pis == null) {
            return;
        }
        ApplicationInfo ai;
        for (ActivityManager.RunningAppProcessInfo rpi : pis) {
            if (rpi == null || rpi.processName == null || rpi.processName.length() <= 0) {
                continue;
            }
            try {
                String processName = rpi.processName;
                ai = pm.getPackageInfo(processName, 0).applicationInfo;
                if (ai == null) {
                    continue;
                }
                if (!(isChildUid(selectedChilds, ai.uid))) {
                    continue;
                }
                if (isNonSystemApp(ai) && !processName.equals(myPackage)) {
                    // 过滤不能杀死的进程
                    isInFilterList(processName);
                }
            } catch (Exception e) {
            }
        }
    }

    public static void killProcessItem(Context context, AppItem appItem) {
        ArrayList<SelectItem> list = new ArrayList<>();
        list.add(appItem);
        killBackgroundProcesses(context, list);
    }

    // 获取默认输入法的包名
    private static String getDefaultInputMethodPackage(Context context) {
        String packageName = "";
        List<InputMethodInfo> list;
        String strdef;
        int len;
        InputMethodInfo imi;
        try {
            InputMethodManager im = (InputMethodManager) context.
                    getSystemService(Context.INPUT_METHOD_SERVICE);
            list = im.getEnabledInputMethodList();
            strdef = Settings.Secure.getString(
                    context.getContentResolver(), Settings.Secure.DEFAULT_INPUT_METHOD);
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
        len = list == null ? 0 : list.size();
        for (int i = 0; i < len; i++) {
            imi = list.get(i);
            if (imi.getId().equals(strdef)) {
                packageName = imi.getPackageName();
                break;
            }
        }
        return packageName;
    }

    /**
     * Linear scan: any selected AppItem whose app uid equals uid is enough, so apps sharing a uid
     * all match.
     */
    private static boolean isChildUid(List<SelectItem> selectedChilds, int uid) {
        for (SelectItem sitem : selectedChilds) {
            if (sitem instanceof AppItem) {
                AppItem appItem = (AppItem) sitem;
                if (appItem.getSelectState() == 1
                        && uid == appItem.app.uid) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * An updated system app counts as non-system because FLAG_UPDATED_SYSTEM_APP is checked before
     * FLAG_SYSTEM; a null info returns false.
     */
    public static boolean isNonSystemApp(ApplicationInfo ai) {
        if (ai != null) {
            if ((ai.flags & ApplicationInfo.FLAG_UPDATED_SYSTEM_APP) != 0) {
                return true;
            }
            if ((ai.flags & ApplicationInfo.FLAG_SYSTEM) != 0) {
                return false;
            }
            return true;
        }
        return false;
    }

    /**
     * Exact, case-sensitive match against the array loaded by killBackgroundProcesses, which must
     * run first or the array is still null.
     */
    private static boolean isInFilterList(String processName) {
        if (TextUtils.isEmpty(processName)) {
            return false;
        }
        for (int i = 0; i < filterPackages.length; i++) {
            if (filterPackages[i].equals(processName)) {
                return true;
            }
        }
        return false;
    }
}

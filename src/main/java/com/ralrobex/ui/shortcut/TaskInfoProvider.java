/*
 * Kills background processes of apps that are not system apps, or are updated system apps, and
 * skips this app and any whitelisted package. While it kills them, it counts the kills and adds up
 * the private dirty memory they held. killProcesses chooses its source by SDK level:
 * ProcessManager's list on Lollipop and later, and ActivityManager's running processes before
 * that. Each kill pass resets processCount and freedBytes and then fills them, so the getters
 * report the latest pass. cleanAsync runs a pass on a background thread and posts the totals to a
 * Handler. The class also reads total memory from /proc/meminfo and formats byte counts.
 */
package com.ralrobex.ui.shortcut;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Debug;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.ralrobex.R;
import com.ralrobex.os.process.ProcessManager;
import com.ralrobex.util.MemoryMonitor;
import com.syridor.live.support.DateStamp;
import com.syridor.live.support.Logger;
import com.syridor.live.support.StreamUtil;
import com.syridor.live.support.TaskRunner;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.text.DecimalFormat;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class TaskInfoProvider {
    /*获取正在运行的进程的类；activityManager实例*/
    private Context context = null;

    private PackageManager packageManager = null;

    private ActivityManager activityManager = null;

    private int processCount = 0;
    private long freedBytes = 0;

    private static final String TAG = "TaskInfoProvider";

    public static final int MSG_WHAT_DONE = 3;
    /**
     * Package names from a string resource; isWhitelisted adds them to the DateStamp lists.
     */
    private String[] filterPackNames;


    public TaskInfoProvider(Context context) {
        this.context = context.getApplicationContext();
        filterPackNames = context.getResources().getStringArray(R.array.filter_packnames);
        packageManager = context.getPackageManager();
        activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
    }

    //遍历进程，逐个判断并清理
    private void killProcessesFromList() {

        List<ProcessManager.ProcessInfo> processInfoList = ProcessManager.getRunningProcesses();

        // Returning here comes before the counters are reset, so after an empty list they keep the
        // values from the previous pass.
        if (processInfoList.isEmpty()) {
            return;
        }

        // Leaving out the app's own package stops a pass from killing the app that runs it.
        String launcherPackageName = context.getPackageName();

        //记录数据
        processCount = 0;
        freedBytes = 0;

        for (ProcessManager.ProcessInfo pi : processInfoList) {
            String packageName = pi.getPackageName();

            //传递过来的PackName 有可能为空
            if (TextUtils.isEmpty(packageName)) {
                continue;
            }

            try {
                // An unknown package makes getPackageInfo throw NameNotFoundException, which the
                // catch below logs, and the loop moves on to the next process.
                PackageInfo pInfo = packageManager.getPackageInfo(packageName, 0);
                ApplicationInfo appInfo = pInfo.applicationInfo;

                if (appInfo == null) {
                    continue;
                }

                if (isKillable(appInfo) && !packageName.equals(launcherPackageName) && !isWhitelisted(packageName)) {
                    // getTotalPrivateDirty is in kilobytes, so multiplying by 1024 gives bytes:
                    // 2048 kB becomes 2,097,152. It is read before the kill, while the pid still
                    // belongs to this process.
                    long sizeM = activityManager.getProcessMemoryInfo(new int[]{pi.pid})[0]
                            .getTotalPrivateDirty() * 1024;

                    //kill掉某个进程
                    activityManager.killBackgroundProcesses(packageName);

                    processCount++;
                    freedBytes += sizeM;
                }
            } catch (Exception e) {
                Logger.errorStack(TAG, e);
            }
        }
    }

    /**
     * Builds the whitelist on every call from the DateStamp list, the extra DateStamp list and the
     * resource names, then looks for an exact, case-sensitive match. An empty name is never
     * whitelisted.
     */
    private boolean isWhitelisted(String packageName) {

        if (TextUtils.isEmpty(packageName)) {
            return false;
        }

        //白名单拿到,
        List<String> whiteList = DateStamp.getWhiteList();
        whiteList.addAll(DateStamp.getExtraWhiteList());

        whiteList.addAll(Arrays.asList(filterPackNames));

        //和白名单里面的packageName比对
        for (String name : whiteList) {
            if (name.equals(packageName)) {
                return true;
            }
        }

        return false;
    }

    public String getUsagePercentText() {
        // A usage of 73 gives "73%".
        return getMemoryUsagePercent() + "%";
    }

    @SuppressLint("RESOURCE_LEAK")
    public long getTotalMemory() {
        long mTotal = 0;
        FileReader fileReader = null;
        BufferedReader reader = null;

        try {
            String path = "/proc/meminfo";
            String content = null;
            fileReader = new FileReader(path);
            reader = new BufferedReader(fileReader, 2 * 1024);
            if (!TextUtils.isEmpty(content = reader.readLine())) {
                int begin = content.indexOf("MemTotal:");
                int end = content.length();

                content = content.substring(begin, end).replaceAll("\\D+", "");
                mTotal = Integer.parseInt(content);
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            StreamUtil.closeQuietly(reader, fileReader);
        }
        return mTotal;
    }

    /**
     * 读取当前正在运行的应用程序
     * 返回ActivityManager.RunningAppProcessInfo
     */
    public List<ActivityManager.RunningAppProcessInfo> getRunningProcesses(Context context) {

        // A null context gives an empty list. Otherwise the ActivityManager comes from the given
        // context, not from the field.
        if (context == null) {
            return Collections.emptyList();
        }

        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> appProcessList = activityManager.getRunningAppProcesses();

        return appProcessList;
    }

    /**
     * Works like the pre-Lollipop pass but also spares the process named exceptProcess. The
     * process name is used as the package name, so a name such as "pkg:remote" fails the lookup.
     * Any failure skips that process and logs nothing.
     */
    public void killProcessesExcept(String exceptProcess) {

        List<ActivityManager.RunningAppProcessInfo> appProcessInfoList = activityManager.getRunningAppProcesses();

        if (appProcessInfoList == null) {
            return;
        }

        String launcherPackageName = context.getPackageName();

        //记录数据
        processCount = 0;
        freedBytes = 0;


        for (ActivityManager.RunningAppProcessInfo appProcessInfo : appProcessInfoList) {
            if ((appProcessInfo == null) || (appProcessInfo.processName == null)
                    || (appProcessInfo.processName.length() <= 0)) {
                continue;
            }
            //需要通过packName拿到应用信息
            try {
                String pRcn = appProcessInfo.processName;
                int pid = appProcessInfo.pid;

                PackageInfo pInfo = packageManager.getPackageInfo(pRcn, 0);
                ApplicationInfo appInfo = pInfo.applicationInfo;

                if (appInfo == null) {
                    continue;
                }

                /**
                 * 如果当前的应用进程 + 不是本程序 + 不是传递过来的程序
                 */
                if (isKillable(appInfo) && !pRcn.equals(launcherPackageName) && !pRcn.equals(exceptProcess)
                        && !isWhitelisted(pRcn)) {
                    int memSize = 0;
                    Debug.MemoryInfo[] memoryInfo = activityManager.getProcessMemoryInfo(new int[]{pid});
                    // Kilobytes times 1024 gives bytes, the same unit freedBytes uses elsewhere.
                    memSize = memoryInfo[0].getTotalPrivateDirty() * 1024;


                    //kill掉某个进程
                    activityManager.killBackgroundProcesses(pRcn);

                    processCount++;
                    freedBytes += memSize;
                }
            } catch (Exception e) {
            }
        }
    }

    /**
     * 获取内存使用比例
     */
    public int getMemoryUsagePercent() {
        return MemoryMonitor.getInstance().getUsedPercent(context);
    }

    public long getFreedBytes() {
        return this.freedBytes;
    }

    public int getProcessCount() {
        return this.processCount;
    }

    /**
     * 当前的应用进程是否可以Kill掉
     */
    public boolean isKillable(ApplicationInfo info) {
        if (info == null) {
            return false;
        }

        int flags = info.flags;
        if ((flags & ApplicationInfo.FLAG_UPDATED_SYSTEM_APP) != 0) {
            return true;
        }
        return (flags & ApplicationInfo.FLAG_SYSTEM) == 0;

    }

    /**
     * 清理步骤，发生在异步线程中
     */
    public void cleanAsync(final Handler handler) {
        // The counters are read after killProcesses returns on the same worker thread, so the
        // Bundle holds this pass's totals. Receivers read the keys "process_count", "process_size"
        // (formatted) and "process_sizeLong" (bytes).
        TaskRunner.execute(new Runnable() {
            @Override
            public void run() {
                killProcesses();
                Message msg = new Message();
                Bundle data = new Bundle();
                data.putInt("process_count", processCount);
                data.putString("process_size", formatSize(freedBytes));
                data.putLong("process_sizeLong", freedBytes);
                msg.setData(data);
                // MemoryMonitor is reset before the message goes out. With a null handler the pass
                // and the reset still run, but nothing is sent.
                MemoryMonitor.getInstance().reset();
                msg.what = MSG_WHAT_DONE;
                if (null != handler) {
                    handler.sendMessage(msg);
                }
            }
        });
    }

    public void killProcesses() {

        // Lollipop and later take the ProcessManager path. Earlier versions walk
        // getRunningAppProcesses and use each process name as a package name.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            killProcessesFromList();
        } else {
            List<ActivityManager.RunningAppProcessInfo> appProcessInfoList = activityManager.getRunningAppProcesses();

            if (appProcessInfoList == null) {
                // A null list returns before the counters are reset, like the empty-list case in
                // killProcessesFromList.
                return;
            }

            //本程序包名
            String launcherPackageName = context.getPackageName();

            //记录数据
            processCount = 0;
            freedBytes = 0;


            for (ActivityManager.RunningAppProcessInfo appProcessInfo : appProcessInfoList) {
                if ((appProcessInfo == null) || (appProcessInfo.processName == null)
                        || (appProcessInfo.processName.length() <= 0)) {
                    continue;
                }
                //需要通过packName拿到应用信息
                try {
                    String pRcn = appProcessInfo.processName;
                    int pid = appProcessInfo.pid;

                    PackageInfo pInfo = packageManager.getPackageInfo(pRcn, 0);
                    ApplicationInfo appInfo = pInfo.applicationInfo;

                    if (appInfo == null) {
                        continue;
                    }
                    //如果当前的应用进程 + 不是本程序
                    if (isKillable(appInfo) && !pRcn.equals(launcherPackageName) && !isWhitelisted(pRcn)) {
                        int memSize = 0;

                        Debug.MemoryInfo[] memoryInfo = activityManager.getProcessMemoryInfo(new int[]{pid});
                        memSize = memoryInfo[0].getTotalPrivateDirty() * 1024;


                        //kill掉某个进程
                        activityManager.killBackgroundProcesses(pRcn);

                        processCount++;
                        freedBytes += memSize;
                    }
                } catch (Exception e) {
                    Logger.errorStack(TAG, e);
                }
            }
        }
    }

    //KB MB GB三种单位转化
    public String formatSize(long fSize) {
        String cSize = "";
        DecimalFormat df = new DecimalFormat("#.00");
        if (fSize < 1024) {
            cSize = df.format((double) fSize) + "B";
        } else if (fSize < 1048576) {
            cSize = df.format((double) fSize / 1024) + "KB";
        } else if (fSize < 1073741824) {
            cSize = df.format((double) fSize / 1048576) + "MB";
        } else {
            cSize = df.format((double) fSize / 1073741824) + "GB";
        }
        return cSize;
    }
}

/*
 * Caches details of installed packages in three maps keyed by package name: every package, those
 * with FLAG_SYSTEM set, and the rest. The public getters fill the maps lazily through loadApps.
 * loadApps queries PackageManager with signatures, switches to the "pm list packages" shell
 * listing when the query returns ten or fewer packages or fails with an oversized binder
 * transaction, then corrects version codes in a TaskRunner task. loadAppInfo builds one entry on
 * demand and reuses the cache unless forced. putApp and removeApp edit all three maps and post
 * message 9 or 10, carrying the package name, to the Handler given to the constructor.
 */
package com.syridor.live.support;

import android.annotation.SuppressLint;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Handler;
import android.os.Message;
import android.os.TransactionTooLargeException;
import android.text.TextUtils;
import android.text.format.Formatter;

import androidx.annotation.NonNull;

import com.os.libclean.mode.AppData;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class AppInfoCache {
    // -------------------------------------------------------------------------------------------------------------------------------
    private final static String ANDROID_PACKAGE = "android";
    private static final String TAG = "AjSi";
    /**
     * Digests of the "android" package's signatures, shared by every instance. It is volatile so
     * the double-checked load in getSystemSignatures publishes it, and it is fetched again while
     * it is null or empty.
     */
    private static volatile HashSet<String> systemSignatures = null;
    // 忽略掉的包名不缓存信息
    private static final HashSet<String> ignoredPackages = new HashSet<>();

    // -------------------------------------------------------------------------------------------------------------------------------
    static {
        ignoredPackages.add(AppContext.getPackageName());
        ignoredPackages.add("com.lenovo.gps");
    }

    /**
     * Monitor used only by getSystemSignatures; loadApps synchronizes on the instance instead, so
     * the two never block each other.
     */
    private final byte[] lock = new byte[0];
    // ALL apps
    private ConcurrentHashMap<String, AppData> installedApps = new ConcurrentHashMap<>();
    // 系统App
    private ConcurrentHashMap<String, AppData> systemApps = new ConcurrentHashMap<>();
    // 用户App
    private ConcurrentHashMap<String, AppData> userApps = new ConcurrentHashMap<>();
    /**
     * Receives message 9 from putApp and message 10 from removeApp, with the package name in obj.
     */
    private final Handler handler;

    // -------------------------------------------------------------------------------------------------------------------------------
    public AppInfoCache(Handler handler) {
        this.handler = handler;
    }

    // -------------------------------------------------------------------------------------------------------------------------------
    private boolean isSignedBySystem(AppData appData) {
        // Returns true as soon as any of the app's signature digests is among the platform's. It
        // returns false when the platform set cannot be loaded, and any Throwable is swallowed,
        // for example a null signatures set. loadApps calls it only for user apps, so systemSigned
        // is set only on those entries.
        try {
            Set<String> systemSig = getSystemSignatures();
            if (systemSig != null) {
                // 多签名包
                Set<String> pkgSigs = appData.signatures;
                for (String sig : pkgSigs) {
                    if (systemSig.contains(sig)) {
                        return true;
                    }
                }
            }
        } catch (Throwable ignored) {
        }
        return false;
    } // end isSignedBySystem()

    // -------------------------------------------------------------------------------------------------------------------------------
    private void setSystemApps(ConcurrentHashMap<String, AppData> systemApps) {
        // Like the other two setters, this swaps the field reference rather than clearing the map;
        // a caller still holding the earlier map keeps that snapshot, and loadApps relies on this
        // to publish fully built maps at once.
        this.systemApps = systemApps;
    }

    // -------------------------------------------------------------------------------------------------------------------------------
    @SuppressLint("NewApi")
    private synchronized void loadApps() {
        // The instance lock plus this check means a second caller that waited on the lock returns
        // once the first has filled all three maps; isLoaded needs every map non-empty, so any
        // empty map lets the scan run again.
        if (isLoaded()) {
            return;
        }

        // Built in locals that shadow the fields and assigned only after the loop, so readers
        // never see a half-filled map.
        final ConcurrentHashMap<String, AppData> installedApps = new ConcurrentHashMap<>();
        final ConcurrentHashMap<String, AppData> systemApps = new ConcurrentHashMap<>();
        final ConcurrentHashMap<String, AppData> userApps = new ConcurrentHashMap<>();

        // Without the permission the method returns with the fields untouched, so the next getter
        // call that finds an empty map tries again.
        if (!PermissionUtils.hasPermission(AppContext.getContext())) {
            return;
        }

        final PackageManager packageManager = AppContext.getContext().getPackageManager();
        if (packageManager == null) {
            return;
        }
        List<PackageInfo> packages = new ArrayList<>();
        try {
            packages = packageManager.getInstalledPackages(PackageManager.GET_SIGNATURES);
            // 获取到的包过少时改用shell命令获取
            {
                int size = packages.size();
                // Ten or fewer packages is treated as a restricted listing; the shell result
                // replaces it only when it is longer, e.g. 3 from PackageManager against 120 from
                // the shell.
                if (size <= 10) {
                    List<PackageInfo> shellPkgInfoList = listPackagesViaShell(packageManager);
                    if (shellPkgInfoList.size() > size) {
                        packages = shellPkgInfoList;
                    }
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
            // Only the oversized-transaction failure switches to the shell; any other error leaves
            // packages as the empty list, so the loop below adds nothing.
            if (isTransactionTooLarge(e)) {
                packages = listPackagesViaShell(packageManager);
            }
        }
        for (PackageInfo packageInfo : packages) {
            if (packageInfo == null || packageInfo.applicationInfo == null) {
                continue;
            }
            if (!isNotIgnored(packageInfo.applicationInfo.packageName)) {
                continue;
            }

            AppData appData = new AppData();
            appData.uid = packageInfo.applicationInfo.uid;
            appData.appName = packageInfo.applicationInfo.loadLabel(packageManager).toString();
            String versionName = packageInfo.versionName;
            appData.versionName = versionName != null ? versionName : "";
            appData.versionCode = packageInfo.versionCode;
            appData.packageName = packageInfo.packageName;
            appData.flags = packageInfo.applicationInfo.flags;
            appData.lastUpdateTime = packageInfo.lastUpdateTime;
            appData.installTime = packageInfo.firstInstallTime;
            appData.signatures = new HashSet<>();

            if (packageInfo.signatures != null) {
                // 多签名包
                for (int i = 0; i < packageInfo.signatures.length; i++) {
                    // Each signature is hashed by SignatureUtils.digest; the set drops duplicate
                    // digests, and isSignedBySystem later compares against these values.
                    String signature = SignatureUtils.digest(packageInfo.signatures[i].toByteArray());
                    appData.signatures.add(signature);
                }
            }

            final String sourceDir = packageInfo.applicationInfo.sourceDir;
            if (sourceDir != null) {
                final File file = new File(sourceDir);
                if (file.exists()) {
                    // Size is the length of the file at sourceDir alone, and is left unset when
                    // that file does not exist.
                    appData.size = file.length();
                    appData.sizeText = Formatter.formatFileSize(AppContext.getContext(), appData.size);
                }
                appData.sourceDir = sourceDir;
                // Set to 1 when the path contains neither "/system/app" nor "/data/app":
                // "/vendor/app/X/X.apk" gives 1, "/data/app/x-1/base.apk" gives 0.
                appData.nonStandardDir = !(sourceDir.contains("/system/app")
                        || sourceDir.contains("/data/app")) ? 1 : 0;
            }

            // FLAG_SYSTEM alone decides which map an entry joins; every entry also goes into
            // installedApps.
            if ((packageInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) == 0) {
                appData.userApp = 1;
                appData.systemSigned = isSignedBySystem(appData);
                userApps.put(appData.packageName, appData);
            } else {
                appData.userApp = 0;
                systemApps.put(appData.packageName, appData);
            }

            installedApps.put(appData.packageName, appData);
        } // end for packages
        // The maps are published before version codes are corrected, so readers can briefly see
        // the raw versionCode values.
        setSystemApps(systemApps);
        setUserApps(userApps);
        setInstalledApps(installedApps);
        if (!AppStatsUtils.isEmpty(packages)) {
            // Runs on TaskRunner and rewrites versionCode in place on the same AppData objects
            // that were just published. It then rebuilds installedApps from the user and system
            // maps and calls AppStatsUtils.refresh.
            TaskRunner.execute(new Runnable() {
                @Override
                public void run() {
                    for (AppData app : userApps.values()) {
                        if (app == null) {
                            continue;
                        }
                        app.versionCode = AppStatsUtils.fixVersionCode(app.versionCode, app.packageName);
                    }
                    for (AppData app : systemApps.values()) {
                        if (app == null) {
                            continue;
                        }
                        app.versionCode = AppStatsUtils.fixVersionCode(app.versionCode, app.packageName);
                    }
                    ConcurrentHashMap<String, AppData> fixedApps = new ConcurrentHashMap<>();
                    fixedApps.putAll(userApps);
                    fixedApps.putAll(systemApps);
                    setSystemApps(systemApps);
                    setUserApps(userApps);
                    setInstalledApps(fixedApps);
                    AppStatsUtils.refresh();
                }
            });
        }
    }

    // -------------------------------------------------------------------------------------------------------------------------------
    private Set<String> getSystemSignatures() {
        try {
            //noinspection ConstantConditions
            if (systemSignatures == null || systemSignatures.isEmpty()) {
                synchronized (lock) {
                    //noinspection ConstantConditions
                    if (systemSignatures == null || systemSignatures.isEmpty()) {
                        systemSignatures = SignatureUtils.getSignatures(ANDROID_PACKAGE);
                    }
                }
            }
        } catch (Throwable e) {
            // ignore
        }
        return systemSignatures;
    }

    // -------------------------------------------------------------------------------------------------------------------------------
    private void setUserApps(ConcurrentHashMap<String, AppData> userApps) {
        this.userApps = userApps;
    }

    // -------------------------------------------------------------------------------------------------------------------------------
    // 通过shell命令获取已安装包列表
    private List<PackageInfo> listPackagesViaShell(@NonNull PackageManager packageManager) {
        // Each output line has the form "package:com.example.app"; the text after the first colon
        // is looked up with GET_SIGNATURES. A line with no colon gives indexOf -1, so the whole
        // line is used. Any failure stops reading and returns the entries collected so far; the
        // finally block closes the reader and destroys the process.
        List<PackageInfo> result = new ArrayList<>();
        Process p = null;
        BufferedReader br = null;
        try {
            p = Runtime.getRuntime().exec("pm list packages");
            br = new BufferedReader(new InputStreamReader(p.getInputStream()));
            String packageName;
            while ((packageName = br.readLine()) != null) {
                int start = packageName.indexOf(':');
                PackageInfo pkgInfo = packageManager.getPackageInfo(packageName.substring(start + 1), PackageManager.GET_SIGNATURES);
                result.add(pkgInfo);
            }
            // Waits for exit only after all output has been read.
            p.waitFor();
        } catch (Throwable t) {
            t.printStackTrace();
        } finally {
            if (br != null) {
                try {
                    br.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (p != null) {
                p.destroy();
            }
        }
        return result;
    }

    // -------------------------------------------------------------------------------------------------------------------------------
    private boolean isTransactionTooLarge(Throwable throwable) {
        // Matches the RuntimeException with message "Package manager has died" whose cause is
        // TransactionTooLargeException, which PackageManager raises when the installed-package
        // reply exceeds the binder transaction buffer.
        return throwable instanceof RuntimeException
                && "Package manager has died".equals(throwable.getMessage())
                && throwable.getCause() != null
                && throwable.getCause() instanceof TransactionTooLargeException;
    }

    // -------------------------------------------------------------------------------------------------------------------------------
    private void setInstalledApps(ConcurrentHashMap<String, AppData> installedApps) {
        this.installedApps = installedApps;
    }

    // -------------------------------------------------------------------------------------------------------------------------------
    private boolean isNotIgnored(String packageName) {
        return !ignoredPackages.contains(packageName);
    }

    // -------------------------------------------------------------------------------------------------------------------------------
    public boolean isLoaded() {
        // True only when all three maps are non-empty.
        return !installedApps.isEmpty() && !userApps.isEmpty() && !systemApps.isEmpty();
    }

    // -------------------------------------------------------------------------------------------------------------------------------
    public ConcurrentHashMap<String, AppData> getSystemApps() {
        // Each getter loads only when its own map is empty, so the returned map may be replaced
        // later by the background version-code task.
        if (systemApps.isEmpty()) {
            loadApps();
        }
        return systemApps;
    }

    // -------------------------------------------------------------------------------------------------------------------------------
    public ConcurrentHashMap<String, AppData> getInstalledApps() {
        if (installedApps.isEmpty()) {
            loadApps();
        }
        return installedApps;
    }

    // -------------------------------------------------------------------------------------------------------------------------------
    public int getInstalledAppCount() {
        // installedApps is never null in the shown code, so this amounts to a plain size; it never
        // triggers a load.
        return installedApps == null ? 0 : installedApps.size();
    }

    // -------------------------------------------------------------------------------------------------------------------------------
    public boolean isInstalled(String pkgName) {
        // An empty name returns false without forcing a load.
        return !TextUtils.isEmpty(pkgName) && getInstalledApps().containsKey(pkgName);
    }

    // -------------------------------------------------------------------------------------------------------------------------------
    public void removeApp(String pkgName) {
        // Each get* call may trigger a full load first; message 10 is sent even if the package was
        // not cached.
        getInstalledApps().remove(pkgName);
        getSystemApps().remove(pkgName);
        getUserApps().remove(pkgName);

        Message msg = handler.obtainMessage(10);
        msg.obj = pkgName;
        msg.sendToTarget();
    }

    // -------------------------------------------------------------------------------------------------------------------------------
    @SuppressLint("NewApi")
    public AppData loadAppInfo(String pkgName, boolean forceLoad) {
        if (TextUtils.isEmpty(pkgName)) {
            return null;
        }
        // With forceLoad the cache is skipped and PackageManager is always queried. The new entry
        // is returned, not stored; callers can pass it to putApp.
        if (!forceLoad) {
            AppData appData = getInstalledApps().get(pkgName);
            if (appData != null) {
                return appData;
            }
        }
        try {
            if (!PermissionUtils.hasPermission(AppContext.getContext())) {
                return null;
            }

            final PackageManager packageManager = AppContext.getContext().getPackageManager();
            PackageInfo packageInfo = packageManager.getPackageInfo(pkgName, PackageManager.GET_SIGNATURES);
            if (packageInfo == null || packageInfo.applicationInfo == null) {
                return null;
            }
            AppData appData = new AppData();
            appData.uid = packageInfo.applicationInfo.uid;
            appData.appName = packageInfo.applicationInfo.loadLabel(packageManager).toString();
            String versionName = packageInfo.versionName;
            appData.versionName = versionName != null ? versionName : "";
            // Uses AppStatsUtils.getVersionCode here, whereas loadApps copies the raw versionCode
            // and corrects it later with fixVersionCode.
            appData.versionCode = AppStatsUtils.getVersionCode(packageInfo);
            appData.packageName = packageInfo.packageName;
            appData.flags = packageInfo.applicationInfo.flags;
            appData.signatures = new HashSet<>();

            if (packageInfo.signatures != null) {
                // 多签名包
                for (int i = 0; i < packageInfo.signatures.length; i++) {
                    String signature = SignatureUtils.digest(packageInfo.signatures[i].toByteArray());
                    appData.signatures.add(signature);
                }
            }

            int installLocation = 0;
            try {
                // 通过反射读取installLocation
                Field field = packageInfo.getClass().getField("installLocation");
                field.setAccessible(true);
                installLocation = field.getInt(packageInfo);
            } catch (Throwable e) {
                e.printStackTrace();
            }

            appData.installLocation = installLocation;
            // Only entries built here are marked detailLoaded; entries from loadApps leave that
            // field as AppData initializes it.
            appData.detailLoaded = true;
            appData.lastUpdateTime = packageInfo.lastUpdateTime;
            appData.installTime = packageInfo.firstInstallTime;

            final String sourceDir = packageInfo.applicationInfo.sourceDir;
            if (sourceDir != null) {
                final File file = new File(sourceDir);
                if (file.exists()) {
                    appData.size = file.length();
                    appData.sizeText = Formatter.formatFileSize(AppContext.getContext(), appData.size);
                }
                appData.sourceDir = sourceDir;
                appData.nonStandardDir = !(sourceDir.contains("/system/app")
                        || sourceDir.contains("/data/app")) ? 1 : 0;
            }
            return appData;
        } catch (PackageManager.NameNotFoundException e) {
        }
        // Reached only on NameNotFoundException; other exceptions from the lookup propagate to the
        // caller.
        return null;
    }

    // -------------------------------------------------------------------------------------------------------------------------------
    @SuppressLint("NewApi")
    public AppData getAppInfo(String pkgName) {
        // Cached lookup: returns the installedApps entry if present, otherwise builds a fresh one
        // without storing it.
        AppData appData = loadAppInfo(pkgName, false);
        return appData;
    }

    // -------------------------------------------------------------------------------------------------------------------------------
    public ConcurrentHashMap<String, AppData> getUserApps() {
        // Same lazy load as the other getters, keyed on the user map being empty.
        if (userApps.isEmpty()) {
            loadApps();
        }
        return userApps;
    }

    // -------------------------------------------------------------------------------------------------------------------------------
    public void putApp(String pkgName, AppData appData) {
        // A null appData is ignored and no message is sent. The entry is filed by its own
        // FLAG_SYSTEM bit, overwriting userApp, and stored under the pkgName argument rather than
        // appData.packageName.
        if (appData != null) {
            if ((appData.flags & ApplicationInfo.FLAG_SYSTEM) == 0) {
                appData.userApp = 1;
                getUserApps().put(pkgName, appData);
            } else {
                appData.userApp = 0;
                getSystemApps().put(pkgName, appData);
            }
            getInstalledApps().put(pkgName, appData);

            Message msg = handler.obtainMessage(9);
            msg.obj = pkgName;
            msg.sendToTarget();
        }
    }
} // end class

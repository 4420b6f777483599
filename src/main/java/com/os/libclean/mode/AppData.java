/*
 * Plain data with public fields and no behaviour, so writers and readers share unguarded state.
 * The numeric flags use 0 and 1. iconRef.get() can return null whenever the icon has been
 * collected, so readers must check it.
 */
package com.os.libclean.mode;

import android.graphics.drawable.Drawable;

import java.lang.ref.WeakReference;
import java.util.Set;

/**
 * One installed package as AppInfoCache reads it from the package manager.
 */
public class AppData {
    public int uid;
    public String appName;
    public String packageName;
    public String versionName;
    public int versionCode;
    public int flags;
    public long lastUpdateTime;
    public Set<String> signatures;
    public long size;
    public String sizeText;
    public String sourceDir;
    /**
     * 1 when the APK lives outside /system/app and /data/app.
     */
    public int nonStandardDir;
    /**
     * 1 for a user app, 0 for a system app.
     */
    public int userApp;
    public boolean systemSigned;
    public int installLocation;
    public boolean detailLoaded;
    public long installTime;
    public String apkPath;
    /**
     * The app's icon once loaded; held weakly so the cache does not keep every icon alive.
     */
    public WeakReference<Drawable> iconRef;
}

/*
 * Gathers video cache folders per app from two sources into one map from name to paths, then walks
 * that map on the calling thread. readDatabaseRules adds the rule database's paths,
 * addKnownFolders adds this app's and WeChat's folders, and scan measures each existing path and
 * reports the app's group. setDatabase and setScanning(true) must come before scan: without an
 * open database no rules are read, and with scanning false the loop stops before the first app.
 * The listener hears onIdle after each app and onGroup only for groups that have a size.
 */
package com.syridor.live.support;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;
import android.text.TextUtils;

import com.os.libclean.mode.CleanGroup;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Finds video caches on external storage, one {@link CleanGroup} per app: the rule database's
 * paths whose description names video ("视频"), and the video cache folders the app knows itself
 * (its own video proxy cache, WeChat's VideoCache). Paths are relative to the storage root.
 */
public class CacheScanner {

    /** Hears the scan: onIdle between folders, onGroup for each app's group. */
    public interface ScanListener {
        void onIdle();

        void onGroup(CleanGroup group);
    }

    private static final String VIDEO_WORD = "视频";
    /**
     * Each row joins a file rule to its package row to get the app name; all three columns go
     * through CacheDatabaseHelper before use.
     */
    private static final String SQL_RULES = "SELECT p.encrypted_app_name, f.encrypted_file_path, f.encrypted_file_desp"
            + " FROM file_table f JOIN package_table p ON f.pck_name_id = p._id";

    private ScanListener listener;
    /**
     * Volatile, so a setScanning(false) from another thread is seen between groups.
     */
    private volatile boolean scanning;
    private SQLiteDatabase database;

    public void setListener(ScanListener listener) {
        this.listener = listener;
    }

    public void setScanning(boolean scanning) {
        this.scanning = scanning;
    }

    public void setDatabase(SQLiteDatabase database) {
        this.database = database;
    }

    /** Runs on the calling thread; stops early when setScanning(false) is called. */
    public void scan() {
        // When external storage is not mounted, nothing is read and no callback fires.
        if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            return;
        }
        String root = Environment.getExternalStorageDirectory().getAbsolutePath();
        // LinkedHashMap keeps apps in the order they were first added, so database apps come
        // before the known folders. addRule appends paths that share a name to one list.
        Map<String, List<String>> rules = new LinkedHashMap<>();
        readDatabaseRules(rules);
        addKnownFolders(rules);
        for (Map.Entry<String, List<String>> rule : rules.entrySet()) {
            if (!scanning) {
                break;
            }
            CleanGroup group = new CleanGroup();
            group.dirName = rule.getKey();
            group.rootPath = root;
            group.paths = new ArrayList<>();
            group.type = 1; // selected, as VideoCacheUtils.isGroupSelected reads it
            for (String path : rule.getValue()) {
                File dir = new File(root + path);
                // A path listed twice for one app is counted only once.
                if (!dir.exists() || group.paths.contains(path)) {
                    continue;
                }
                // A folder that exists but holds nothing is left out of the group.
                long size = VideoCacheUtils.sizeOf(dir, 0);
                if (size <= 0) {
                    continue;
                }
                group.paths.add(path);
                group.totalSize += size;
                String[] names = dir.list();
                // Counts the folder's direct entries, not a recursive count, and a folder that
                // cannot be listed counts as 1. For example, folders with 3 and 5 entries give 8.
                group.fileCount += names == null ? 1 : names.length;
            }
            // onIdle fires for every app visited, even when its group is empty and no onGroup
            // follows.
            if (listener != null) {
                listener.onIdle();
                if (group.totalSize > 0) {
                    listener.onGroup(group);
                }
            }
        }
        // Also reset when the loop ran to its end, so a later scan needs setScanning(true) again.
        scanning = false;
    }

    private void readDatabaseRules(Map<String, List<String>> rules) {
        if (database == null || !database.isOpen()) {
            return;
        }
        Cursor cursor = null;
        try {
            cursor = database.rawQuery(SQL_RULES, null);
            while (cursor.moveToNext()) {
                String appName = CacheDatabaseHelper.decrypt(cursor.getString(0));
                String path = CacheDatabaseHelper.decodePath(cursor.getString(1));
                String desp = CacheDatabaseHelper.decrypt(cursor.getString(2));
                // Keeps only absolute paths without wildcards whose description contains the video
                // word.
                if (TextUtils.isEmpty(path) || !path.startsWith("/") || path.contains("*")
                        || !desp.contains(VIDEO_WORD)) {
                    continue;
                }
                // A row without an app name is grouped under its own path.
                addRule(rules, TextUtils.isEmpty(appName) ? path : appName, path);
            }
        } catch (Exception e) {
            AppLogger.error(e, "video cache rules");
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    private void addKnownFolders(Map<String, List<String>> rules) {
        Context context = AppContext.getContext();
        if (context != null) {
            ApplicationInfo info = context.getApplicationInfo();
            CharSequence label = info == null ? null : context.getPackageManager().getApplicationLabel(info);
            // Falls back to the package name when the app label is empty.
            String name = TextUtils.isEmpty(label) ? context.getPackageName() : label.toString();
            addRule(rules, name, "/Android/data/" + context.getPackageName() + "/cache/video-cache");
        }
        // Both WeChat folders go under one name, so they form a single group.
        addRule(rules, "微信", CachePathConfig.WECHAT_MICROMSG_DIR + "VideoCache");
        addRule(rules, "微信", CachePathConfig.ANDROID_MICROMSG_DIR + "VideoCache");
    }

    private static void addRule(Map<String, List<String>> rules, String name, String path) {
        List<String> paths = rules.get(name);
        if (paths == null) {
            paths = new ArrayList<>();
            rules.put(name, paths);
        }
        paths.add(path);
    }
}

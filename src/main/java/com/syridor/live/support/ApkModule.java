/*
 * Scans up to two storage roots for .apk files as a clean-scan module. Each file's size goes into
 * the running totals, and unless only sizes are wanted a FileItem row is added too. doScan walks
 * rootPath and then secondaryPath depth-first. addApk sizes each file and asks isUseless whether
 * it should start ticked. getResult turns the two totals into the group's tick state.
 */
package com.syridor.live.support;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.os.libclean.mode.FileInfo;
import com.os.libclean.mode.FileItem;
import com.os.libclean.mode.JunkCategory;

import java.io.File;

/**
 * Unused install packages ("无用安装包"): .apk files on external storage. A package that is
 * already installed at the same or a newer version, or that cannot be read, is selected; a package
 * not installed yet is listed unselected. Hidden folders, Android/data and Android/obb are not
 * walked. Stage code 3.
 */
public class ApkModule extends ScanModule {
    public static final String GROUP_NAME = "无用安装包";
    /**
     * walk returns once depth passes this, so APKs are found in a root and up to six folder levels
     * beneath it.
     */
    private static final int MAX_DEPTH = 6;

    @Override
    protected void doScan(boolean onlySize) {
        try {
            if (rootPath != null) {
                walk(new File(rootPath), 0, onlySize);
            }
            if (secondaryPath != null) {
                walk(new File(secondaryPath), 0, onlySize);
            }
        } catch (Throwable t) {
            // Any failure in the walk is printed and ends the walk, but the items and totals
            // gathered so far are kept.
            t.printStackTrace();
        }
        // Runs after the catch, so the stage is reported even when the walk threw or was stopped.
        setScanState(3);
    }

    private void walk(File dir, int depth, boolean onlySize) {
        if (!running || dir == null || depth > MAX_DEPTH) {
            return;
        }
        File[] children = dir.listFiles();
        if (children == null) {
            return;
        }
        for (File child : children) {
            if (!running) {
                return;
            }
            String name = child.getName();
            if (child.isDirectory()) {
                // At depth 1 dir is a direct child of the root, so only <root>/Android/data and
                // <root>/Android/obb are skipped, together with every folder whose name starts
                // with a dot.
                if (name.startsWith(".") || (depth == 1 && "Android".equals(dir.getName()) && ("data".equals(name) || "obb".equals(name)))) {
                    continue;
                }
                walk(child, depth + 1, onlySize);
            } else if (name.toLowerCase().endsWith(".apk")) {
                addApk(child, onlySize);
            }
        }
    }

    private void addApk(File file, boolean onlySize) {
        String path = file.getAbsolutePath();
        // An ignored path is neither sized nor listed, and onScanning is not called for it.
        if (isIgnored(path)) {
            return;
        }
        onScanning(path);
        long size = file.length();
        boolean useless = isUseless(path);
        // Every APK adds to totalSize but only useless ones to selectedSize, so the two differ by
        // the size of packages not installed yet.
        totalSize += size;
        if (useless) {
            selectedSize += size;
        }
        if (!onlySize) {
            FileInfo info = new FileInfo();
            info.name = file.getName();
            info.path = path;
            info.summary = path;
            info.size = size;
            info.extension = "apk";
            info.lastModified = file.lastModified();
            FileItem item = new FileItem();
            item.fileInfo = info;
            item.title = file.getName();
            item.size = size;
            // 1 ticks the row and 0 leaves it unticked, matching what was just added to
            // selectedSize.
            item.selectState = useless ? 1 : 0;
            items.add(item);
        }
    }

    private boolean isUseless(String path) {
        Context context = AppContext.getContext();
        if (context == null) {
            // Without a context nothing can be checked, so the file is treated as useless and
            // ticked.
            return true;
        }
        PackageManager pm = context.getPackageManager();
        PackageInfo archive = null;
        try {
            archive = pm.getPackageArchiveInfo(path, 0);
        } catch (Throwable ignored) {
        }
        if (archive == null || archive.packageName == null) {
            // An archive the package manager cannot read, or one that names no package, is counted
            // as useless.
            return true;
        }
        try {
            PackageInfo installed = pm.getPackageInfo(archive.packageName, 0);
            // Compares the installed code with the file's code: installed 120 against a file at
            // 118 gives true, so the file is ticked, while a file at 121 gives false.
            return AppStatsUtils.getVersionCode(installed) >= AppStatsUtils.getVersionCode(archive);
        } catch (PackageManager.NameNotFoundException e) {
            // The package is not installed, so the file is kept and left unticked.
            return false;
        }
    }

    @Override
    public JunkCategory getResult() {
        // 1 when the selected size equals the total, which includes 0 of 0 when no APK was found;
        // 0 when nothing is selected; 2 for a mix, for example 30 MB selected of 50 MB.
        return buildCategory(GROUP_NAME, selectedSize == totalSize ? 1 : (selectedSize == 0 ? 0 : 2));
    }
}

/*
 * Scans external app folders for packages that are no longer installed and turns each such package
 * into one item of this module's result. doScan walks the data and obb folders into one map keyed
 * by package. It then adds each item's size to the totals and, unless only sizes are wanted, adds
 * the item to the list. getResult builds the category from those items.
 */
package com.syridor.live.support;

import android.content.Context;
import android.content.pm.PackageManager;

import com.os.libclean.mode.JunkCategory;
import com.os.libclean.mode.ValueItem;

import java.io.File;
import java.util.ArrayList;

/**
 * Uninstall residue ("卸载残留"): the folders that apps keep on external storage
 * (Android/data/&lt;package&gt;, Android/obb/&lt;package&gt;) whose package is no longer installed.
 * One item per package, its folders in tags. Stage code 6.
 */
public class ResidueModule extends ScanModule {
    public static final String GROUP_NAME = "卸载残留";

    @Override
    protected void doScan(boolean onlySize) {
        try {
            Context context = AppContext.getContext();
            if (rootPath != null && context != null) {
                // A LinkedHashMap merges both folders of one package and keeps first-seen order:
                // data at 10 MB plus obb at 5 MB for one package give one item with count 2 and
                // size 15 MB.
                java.util.LinkedHashMap<String, ValueItem> byPackage = new java.util.LinkedHashMap<>();
                scanFolder(new File(rootPath, "Android/data"), context, byPackage);
                scanFolder(new File(rootPath, "Android/obb"), context, byPackage);
                for (ValueItem item : byPackage.values()) {
                    totalSize += item.size;
                    // Selected size grows by the same amount as the total for every residue item.
                    selectedSize += item.size;
                    if (!onlySize) {
                        items.add(item);
                    }
                }
            }
        } catch (Throwable t) {
            t.printStackTrace();
        }
        // Reached after a caught failure too, so the stage is still reported.
        setScanState(6);
    }

    private void scanFolder(File base, Context context, java.util.Map<String, ValueItem> byPackage) {
        File[] children = base.listFiles();
        if (children == null) {
            return;
        }
        PackageManager pm = context.getPackageManager();
        for (File child : children) {
            // A stop request ends this folder early; items found so far are still counted by
            // doScan.
            if (!running) {
                return;
            }
            String pkg = child.getName();
            // Hidden names, ignored packages and installed ones are skipped before any size is
            // measured.
            if (!child.isDirectory() || pkg.startsWith(".") || isIgnored(pkg) || isInstalled(pm, pkg)) {
                continue;
            }
            onScanning(child.getAbsolutePath());
            long size = sizeOf(child);
            ValueItem item = byPackage.get(pkg);
            if (item == null) {
                item = new ValueItem();
                item.title = pkg;
                item.label = pkg;
                item.tags = new ArrayList<>();
                item.count = 0;
                item.selectState = 1;
                byPackage.put(pkg, item);
            }
            item.tags.add(child.getAbsolutePath());
            item.count = item.count + 1;
            item.size += size;
        }
    }

    private boolean isInstalled(PackageManager pm, String pkg) {
        try {
            pm.getPackageInfo(pkg, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        } catch (Throwable t) {
            // Any other failure counts as installed, so a lookup that cannot be resolved never
            // reports a folder as residue.
            return true;
        }
    }

    @Override
    public JunkCategory getResult() {
        return buildCategory(GROUP_NAME, 1);
    }
}

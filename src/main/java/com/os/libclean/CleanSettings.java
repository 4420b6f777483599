/*
 * Builds an in-memory set from the FilterDao rows and answers whether a name or path is in it.
 * Call load() before isIgnored(); until then, and after a read that fails early, the set is empty
 * and nothing is ignored.
 */
package com.os.libclean;

import android.content.Context;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * What the junk scan leaves alone: the entries of the trust list (package names of cache groups,
 * residue labels, APK paths and folders) as FilterDao stores them.
 */
public class CleanSettings {
    private final Context context;
    private final Set<String> ignored = new HashSet<>();

    public CleanSettings(Context context) {
        this.context = context;
    }

    /**
     * Reads the trust list; returns this.
     */
    public CleanSettings load() {
        // Clearing first lets a repeated load drop entries that were removed from the trust list,
        // instead of only adding to the old set.
        ignored.clear();
        try {
            List<ScanItem> items = new FilterDao(context).getAllItems();
            for (ScanItem item : items) {
                // TITLE items and items without a path list add nothing.
                if (item == null || item.type == ItemType.TITLE || item.paths == null) {
                    continue;
                }
                for (String path : new ArrayList<>(item.paths)) {
                    if (!TextUtils.isEmpty(path)) {
                        ignored.add(path);
                    }
                }
            }
        } catch (Throwable t) {
            // Entries added before a failure stay in the set, and load() still returns this.
            t.printStackTrace();
        }
        return this;
    }

    /**
     * True for a trusted entry, or a path inside a trusted folder.
     */
    public boolean isIgnored(String nameOrPath) {
        if (TextUtils.isEmpty(nameOrPath)) {
            return false;
        }
        if (ignored.contains(nameOrPath)) {
            return true;
        }
        // Folder match: an entry that starts with "/" covers everything below it. For example,
        // /sdcard/Foo matches /sdcard/Foo/a.log, but the added slash keeps it from matching
        // /sdcard/FooBar.
        for (String entry : ignored) {
            if (entry.startsWith("/") && nameOrPath.startsWith(entry + "/")) {
                return true;
            }
        }
        return false;
    }
}

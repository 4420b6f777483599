/*
 * Scans tencent/MicroMsg under the given root for subfolders whose names are exactly 32 characters
 * long and publishes their root-relative paths in dirNames.
 */
package com.syridor.live.support;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * WeChat keeps each account's files in a folder named by a 32-character hash under
 * tencent/MicroMsg. dirNames holds those folders (relative to the storage root) after load.
 */
public final class WeChatUserDirs {
    public static volatile List<String> dirNames;

    private WeChatUserDirs() {
    }

    public static void load(String rootPath) {
        List<String> names = new ArrayList<>();
        File base = new File(rootPath, "tencent/MicroMsg");
        // listFiles gives null for a missing or unreadable folder; the list is then left empty.
        File[] children = base.listFiles();
        if (children != null) {
            for (File child : children) {
                if (child.isDirectory() && child.getName().length() == 32) {
                    names.add("tencent/MicroMsg/" + child.getName());
                }
            }
        }
        // The finished list is assigned in one volatile write, so readers see either the old list
        // or the whole new one; before the first load dirNames is null.
        dirNames = names;
    }
}

/*
 * Collects the absolute paths and the summed length of every file reachable from the folders
 * passed in; name only labels the result.
 */
package com.syridor.live.support;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The files found under one cache folder, with their total size.
 */
public class CacheDirInfo {
    private final String name;
    private final List<String> files = new ArrayList<>();
    private long size;

    public CacheDirInfo(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public long getSize() {
        return size;
    }

    public List<String> getFiles() {
        return files;
    }

    /**
     * Adds every file under the folder.
     */
    public void addFolder(File dir) {
        // Missing paths are ignored, so adding a folder that has been deleted changes nothing.
        if (dir == null || !dir.exists()) {
            return;
        }
        // A plain file passed in directly is counted like one found inside a folder.
        if (dir.isFile()) {
            // There is no duplicate check: adding the same folder twice lists and counts its files
            // twice.
            files.add(dir.getAbsolutePath());
            size += dir.length();
            return;
        }
        File[] children = dir.listFiles();
        // listFiles gives null for folders it cannot read, and those are skipped.
        if (children != null) {
            for (File child : children) {
                addFolder(child);
            }
        }
    }
}

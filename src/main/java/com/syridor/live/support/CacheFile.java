package com.syridor.live.support;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * A category whose files are cleaned together (the running cache): the plain list of files found.
 */
public class CacheFile extends CacheItem {
    private final List<CacheMetadata> files = new CopyOnWriteArrayList<>();

    public CacheFile(String name, long size, int iconResId, String info, String detail) {
        super(name, size, iconResId, info, detail);
    }

    /** The files found; removing one drops it from the category. */
    public List<CacheMetadata> getFiles() {
        return files;
    }

    public synchronized void addFile(CacheMetadata file) {
        if (file != null) {
            files.add(file);
            size += file.size;
        }
    }
}

/*
 * A CacheItem that also keeps the individual files of its category; addFile appends one file and
 * adds its size to the category total.
 */
package com.syridor.live.support;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * A category whose files are cleaned together (the running cache): the plain list of files found.
 */
public class CacheFile extends CacheItem {
    // the clean removes each file through the list's iterator, which a CopyOnWriteArrayList refuses
    private final List<CacheMetadata> files = Collections.synchronizedList(new ArrayList<>());

    public CacheFile(String name, long size, int iconResId, String info, String detail) {
        super(name, size, iconResId, info, detail);
    }

    /** The files found; removing one drops it from the category. */
    public List<CacheMetadata> getFiles() {
        return files;
    }

    /**
     * Synchronized on this, the same lock as CacheItem's getSize and setSize, so the running total
     * stays consistent with concurrent reads.
     */
    public synchronized void addFile(CacheMetadata file) {
        // Null files are dropped without changing the size.
        if (file != null) {
            files.add(file);
            size += file.size;
        }
    }
}

/*
 * Wraps an ArrayDeque behind synchronized methods so that several scan workers can share one
 * queue. Folders come out first in, first out, and null folders are never queued.
 */
package com.syridor.live.support;

import java.io.File;
import java.util.ArrayDeque;

/**
 * The folders still to walk, shared by the picture scan's workers.
 */
public class DirectoryQueue {
    private final ArrayDeque<File> dirs = new ArrayDeque<>();

    public synchronized void push(File dir) {
        if (dir != null) {
            dirs.addLast(dir);
        }
    }

    /** The next folder, or null when none is left. */
    public synchronized File poll() {
        return dirs.pollFirst();
    }

    public synchronized boolean isEmpty() {
        return dirs.isEmpty();
    }

    public synchronized void reset() {
        dirs.clear();
    }
}

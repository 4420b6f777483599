/*
 * Describes a recycle bin of items of type T. Move, restore and delete requests report through a
 * ResultCallback, and list changes go to a single DataListener. Both kinds of callback carry a
 * Looper along with their result. getData returns the current list, which isEmpty and the listener
 * are based on.
 */
package com.syridor.live.support;

import android.content.Context;
import android.os.Looper;

import java.io.File;
import java.util.List;

/**
 * A recycle bin: moves files into it, restores or deletes them, and tells one listener when its
 * list changes. {@link RecycleBinManager} hands out the implementations.
 */
public interface DataLoader<T> {

    /** Moves the files named by the entries into the recycle bin. */
    void recycleFiles(List<? extends CacheMetadata> toRecycles, ResultCallback onResultListener);

    /** Moves recycled files back out and into the gallery. */
    void recoverFiles(Context context, List<File> toRecoverFiles, ResultCallback onResultListener);

    /**
     * The directory path where recycled files are kept.
     */
    String getRecycleDir();

    /** Deletes recycled files that are past their time or whose names can't be read. */
    void clearExpired();

    /**
     * Removes the data-changed listener passed in.
     */
    void clearDataChangedListener(DataListener<T> listener);

    /** Deletes recycled files for good. */
    void deleteFiles(List<File> toDeleteFiles, ResultCallback onResultListener);

    /** Creates the recycle directory when missing; false when it can't be had. */
    default boolean ensureRecycleDir() {
        // Defaults to false, so an implementation that does not override this reports the
        // directory as unavailable.
        return false;
    }

    default boolean isEmpty() {
        List<T> data = getData();
        // A null list counts as empty, so callers do not need to null-check getData first.
        return data == null || data.isEmpty();
    }

    List<T> getData();

    /** Reads the recycle directory again; the listener hears the result. */
    void loadRecycleList();

    /**
     * Only one listener is held; setting another replaces the first.
     */
    void setDataChangedListener(DataListener<T> listener);

    interface DataListener<T> {
        void onDataChanged(List<T> data, Looper looper);
    }

    interface ResultCallback {
        void onResult(boolean success, Looper looper);
    }
}

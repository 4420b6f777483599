/*
 * Declares what the video-cache presenter calls on its screen over a scan: the start, the size
 * found so far, the group list, expanding groups, the end with its total, the selected size for
 * the clean button, and the end of deleting. Only showScanning has a default, and that default
 * does nothing.
 */
package com.syridor.live.support;

import com.os.libclean.mode.CleanGroup;

import java.util.List;

/**
 * The video-cache clean screen as {@link CleanCachePresenter} drives it.
 */
public interface CacheView {

    /** The scan has started; the screen's scan animation is already showing from its layout. */
    default void showScanning() {
    }

    /** The size found so far. */
    void updateSize(long size);

    /** The groups to list. */
    void setVideoCaches(List<CleanGroup> groups);

    /** Expands or collapses the group as its state says. */
    void expandOrCollapseGroup(int groupPosition);

    void hideScanAnimation();

    /** The scan ended with this size and these groups. */
    void onScanFinished(long cleanSize, List<CleanGroup> allCaches);

    /** The size selected for deleting. */
    void updateCleanButton(long deleteSize);

    /** Deleting ended; this much was selected and deleted. */
    void onCleanDone(long cleanedSize);
}

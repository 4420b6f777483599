/*
 * Declares the screen calls the APK manager presenter makes, most abstract and a few default
 * methods that map the presenter's other names onto them. An implementation only has to supply the
 * abstract calls. The defaults forward without adding work: updateTotalSize and
 * updateDuplicateSize go to showTotalSize and updateCleanButton, showGroups and bindGroups both
 * end in showApkList, and beginUpdate, endUpdate and showEmpty all just refresh the adapter.
 */
package com.syridor.live.support;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.os.libclean.mode.CacheBucket;

import java.util.List;

/**
 * The APK manager screen as its presenter ({@link ApkCleanPresenter}) drives it: the scan path,
 * the sizes, the APK groups and the end of the scan. The presenter's words for a list refresh,
 * the ticked size and the groups are given here as the screen's own calls.
 */
public interface ApkManagerView {
    @Nullable
    Context getHostContext();

    void showScanningPath(@NonNull String path);

    void showTotalSize(long totalSize);

    void updateSizes(long totalSize, long checkedSize);

    void updateCleanButton(long checkedSize);

    void showApkList(@NonNull List<CacheBucket> groups);

    void refreshAdapter();

    void expandAllGroups();

    void onScanComplete(long totalSize);

    void startClean();

    /** The APK groups kept from an earlier scan are ready. */
    void onApkListLoaded(List<CacheBucket> apkList);

    default void showScanPath(String path) {
        // A null path is dropped here, which keeps the @NonNull contract of showScanningPath;
        // nothing is shown for it.
        if (path != null) {
            showScanningPath(path);
        }
    }

    default void updateTotalSize(long totalSize) {
        showTotalSize(totalSize);
    }

    default void updateDuplicateSize(long checkedSize) {
        updateCleanButton(checkedSize);
    }

    default void showGroups(List<CacheBucket> groups) {
        showApkList(groups);
    }

    default void bindGroups(List<CacheBucket> groups) {
        showApkList(groups);
    }

    default void beginUpdate() {
        // beginUpdate and endUpdate do the same refresh, so a batch of changes wrapped in them
        // redraws the list twice.
        refreshAdapter();
    }

    default void endUpdate() {
        refreshAdapter();
    }

    /** No APK is left: the list is redrawn empty. */
    default void showEmpty() {
        refreshAdapter();
    }
}

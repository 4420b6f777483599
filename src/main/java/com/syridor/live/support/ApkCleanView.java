package com.syridor.live.support;

import androidx.annotation.NonNull;

import java.util.List;

/**
 * The APK clean screen as {@link ApkCleanPresenterImpl} drives it, one row at a time: the ticked
 * APKs and their size first, then each row going, the size left, the header folding once all are
 * gone, the cleaned size, and last the result page.
 */
public interface ApkCleanView {
    /** The ticked APKs to delete and their total size. */
    void onBatchScanned(@NonNull List<Object> list, long itemsSizes);

    /** The rows still left. */
    void onItemsScanned(@NonNull List<Object> list);

    /** The size still left to delete. */
    void onItemAdded(long size);

    /** A row is gone: slide out the next one. */
    void onFinished();

    /** Every row is gone: fold the header. */
    void onCancelled();

    /** The header is folded: show the size cleaned. */
    void onItemDeleted(long totalSize);

    /** Show the result page. */
    void onStarted();
}

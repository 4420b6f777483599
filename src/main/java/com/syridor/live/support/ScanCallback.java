package com.syridor.live.support;

import androidx.annotation.NonNull;

import java.util.List;

/**
 * Scan lifecycle events. Positions and counts are passed as long values.
 */
public interface ScanCallback {
    void onStarted();

    void onBatchScanned(@NonNull List<Object> batch, long count);

    void onItemsScanned(@NonNull List<Object> items);

    void onItemAdded(long pos);

    void onItemDeleted(long pos);

    void onCancelled();

    void onFinished();
}

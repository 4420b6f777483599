/*
 * Every call carries the path, which tells apart transfers that share one callback.
 */
package com.syridor.base.storage;

/**
 * Progress and outcome of one FileStorageManager transfer. For an upload the path is the local
 * file's path and the result its public URL; for a download the path is the remote URL and the
 * result the local file's path.
 */
public interface TransferCallback {

    /** Percent done, 0 to 100. */
    void onProgress(String path, int progress);

    void onSuccess(String path, String result);

    /**
     * No reason for the failure is passed, only the path.
     */
    void onFailure(String path);
}

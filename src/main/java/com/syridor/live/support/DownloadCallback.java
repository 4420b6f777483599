/*
 * A four-step lifecycle: onProgress carries bytes so far and the total, onComplete the folder and
 * file name, onError the path.
 */
package com.syridor.live.support;

/**
 * Told about one download registered with DownloadCallbackManager, on CleanDataManager's handler.
 */
public interface DownloadCallback {
    void onStart();

    void onProgress(long downloaded, long total);

    void onComplete(String dir, String fileName);

    void onError(String path);
}

package com.syridor.live.support;

import androidx.annotation.NonNull;

import com.liulishuo.okdownload.DownloadTask;
import com.liulishuo.okdownload.OkDownload;

import java.io.File;
import java.io.IOException;

public class DownloadHelper {
    private final DownloadStore store;

    public DownloadHelper() {
        this.store = new DownloadStore();
    }

    public boolean isBreakpointSupported(@NonNull DownloadTask task) {
        // When the global OkDownload flag is false, no task supports breakpoints. Otherwise the
        // task's own value wins, and null means supported.
        if (!OkDownload.budR().HuG6().sALb()) return false;
        if (task.XwiU() != null) return task.XwiU();
        return true;
    }

    public void deleteFile(@NonNull DownloadTask task) throws IOException {
        final File file = task.TzPJ();
        // A missing path or a file that is already gone is not an error. Only a failed delete
        // throws.
        if (file == null) return;
        if (file.exists()) {
            if (!file.delete()) {
                throw new IOException("Delete file failed!");
            }
        }
    }

    /**
     * Intentionally empty hook that runs when a task starts.
     */
    public void onTaskStart(@NonNull DownloadConnection downloadConnection,
                            @NonNull DownloadTask task) {
    }

    @NonNull
    public DownloadConnection createConnectionInfo(@NonNull DownloadTask task,
                                                   @NonNull BlockInfo info,
                                                   @NonNull BlockStore blockStore) {
        return new DownloadConnection(task, info, blockStore);
    }

    @NonNull
    public DownloadStore getStore() {
        return store;
    }
}

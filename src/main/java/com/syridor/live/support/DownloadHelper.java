/*
 * Gathers a few OkDownload operations behind one object. It decides whether a task can resume from
 * a breakpoint and deletes a task's file. It also builds the multi-point output stream for a task
 * and exposes a FileLock. The lock is fetched once, at construction, from ProcessFileStrategy.
 */
package com.syridor.live.support;

import androidx.annotation.NonNull;

import com.liulishuo.okdownload.DownloadTask;
import com.liulishuo.okdownload.OkDownload;

import java.io.File;
import java.io.IOException;
import com.liulishuo.okdownload.core.breakpoint.BreakpointInfo;
import com.liulishuo.okdownload.core.breakpoint.DownloadStore;
import com.liulishuo.okdownload.core.file.FileLock;
import com.liulishuo.okdownload.core.file.MultiPointOutputStream;
import com.liulishuo.okdownload.core.file.ProcessFileStrategy;

public class DownloadHelper {
    /**
     * Taken once, so every getStore call returns the same lock.
     */
    private final FileLock store;

    public DownloadHelper() {
        this.store = new ProcessFileStrategy().getFileLock();
    }

    public boolean isBreakpointSupported(@NonNull DownloadTask task) {
        // If the output stream factory cannot seek, the answer is false whatever the task asks
        // for.
        if (!OkDownload.with().outputStreamFactory().supportSeek()) return false;
        // An explicit pre-allocation setting on the task decides the answer. When unset (null),
        // breakpoints count as supported.
        if (task.getSetPreAllocateLength() != null) return task.getSetPreAllocateLength();
        return true;
    }

    public void deleteFile(@NonNull DownloadTask task) throws IOException {
        final File file = task.getFile();
        // A missing path or a file that does not exist is not an error. Only a failed delete of an
        // existing file throws.
        if (file == null) return;
        if (file.exists()) {
            if (!file.delete()) {
                throw new IOException("Delete file failed!");
            }
        }
    }

    public void onTaskStart(@NonNull MultiPointOutputStream downloadConnection,
                            @NonNull DownloadTask task) {
    }

    @NonNull
    public MultiPointOutputStream createConnectionInfo(@NonNull DownloadTask task,
                                                   @NonNull BreakpointInfo info,
                                                   @NonNull DownloadStore blockStore) {
        return new MultiPointOutputStream(task, info, blockStore);
    }

    @NonNull
    public FileLock getStore() {
        return store;
    }
}

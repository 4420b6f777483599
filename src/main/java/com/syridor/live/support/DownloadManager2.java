/*
 * A static helper over the okdownload library. init installs the library's singleton once per
 * process, and enqueue builds and queues a task after making sure the target folder exists;
 * download is the same call under another name. The returned task is the caller's handle for
 * cancel, while progress, completion and errors reach only the listener passed in.
 */
package com.syridor.live.support;

import com.liulishuo.okdownload.DownloadListener;
import com.liulishuo.okdownload.DownloadTask;
import com.liulishuo.okdownload.OkDownload;
import com.syridor.common.AppUtils;

import java.io.File;

/**
 * File downloads through okdownload: one task per url into a given folder and file name, progress
 * reported to the okdownload listener passed in (usually a DownloadListener1).
 */
public final class DownloadManager2 {

    /** Minimum time between two progress callbacks. */
    private static final int PROGRESS_INTERVAL_MS = 300;

    private DownloadManager2() {
    }

    /**
     * Read and written only inside the synchronized init; once it is true, later calls return at
     * once.
     */
    private static boolean initialized;

    /**
     * Sets okdownload up with the application context. Its own provider does this in a packaged
     * app; where that provider did not run, the instance is made here. Called before each task too.
     */
    public static synchronized void init() {
        if (initialized) {
            return;
        }
        try {
            OkDownload.setSingletonInstance(new OkDownload.Builder(AppUtils.getApplication()).build());
        } catch (RuntimeException alreadySet) {
            // the provider (or an earlier call) made it already
        }
        initialized = true;
    }

    /** Starts downloading url to dir/fileName; a finished file of the same name is fetched again. */
    public static DownloadTask download(String url, String dir, String fileName, DownloadListener listener) {
        return enqueue(url, dir, fileName, listener);
    }

    public static DownloadTask enqueue(String url, String dir, String fileName, DownloadListener listener) {
        init();
        File parent = new File(dir);
        if (!parent.exists()) {
            // Any missing parent folders are made before the task is built.
            parent.mkdirs();
        }
        DownloadTask task = new DownloadTask.Builder(url, parent)
                .setFilename(fileName)
                .setPassIfAlreadyCompleted(false)
                .setMinIntervalMillisCallbackProcess(PROGRESS_INTERVAL_MS)
                .build();
        task.enqueue(listener);
        return task;
    }

    /** Stops a running or queued task; null is ignored. */
    public static void cancel(DownloadTask task) {
        if (task != null) {
            task.cancel();
        }
    }
}

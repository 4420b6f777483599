/*
 * Downloads a file behind a loading dialog and hands the result to a callback. The constructor
 * shows the dialog and starts the download at once. A ThreadPool worker fetches the URL, moves the
 * file into the app files directory under the same name and posts the outcome back to the main
 * thread. There the dialog is dismissed and onSuccess or onFailure is called.
 */
package com.syridor.sharelib.views;

import android.app.Activity;
import android.app.Dialog;
import android.text.TextUtils;

import com.syridor.base.views.LoadingDialog;
import com.syridor.common.AppUtils;
import com.syridor.common.MainThreadHandler;
import com.syridor.live.support.DownloadUtils;
import com.syridor.live.support.ThreadPool;

import java.io.File;

public class ShareFileDownloader {
    /**
     * Passed as the timeout argument of DownloadUtils.downloadFile.
     */
    public static final int TIMEOUT = 10 * 1000;

    public interface DownloadCallback {
        void onSuccess(File file);

        void onFailure();
    }

    private final Activity activity;
    private LoadingDialog loadingDialog;
    private String url;
    private DownloadCallback callback;

    public ShareFileDownloader(Activity activity, String url, DownloadCallback callback) {
        this.activity = activity;
        this.loadingDialog = LoadingDialog.create(activity);
        this.callback = callback;
        this.url = url;
        startDownload();
    }

    private void startDownload() {
        Dialog dialog = loadingDialog;
        if (dialog != null) {
            dialog.show();
        }
        ThreadPool.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                File result = null;
                // An empty or null URL skips the download, which leads to onFailure.
                if (!TextUtils.isEmpty(url)) {
                    result = DownloadUtils.downloadFile(activity, url, TIMEOUT);
                }
                final File tempFile;
                if (result != null) {
                    tempFile = new File(AppUtils.getApplication().getFilesDir().getPath(), result.getName());
                    // The return value of renameTo is ignored; the exists check in
                    // onDownloadFinished decides success.
                    result.renameTo(tempFile);
                } else {
                    tempFile = null;
                }
                MainThreadHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        onDownloadFinished(tempFile);
                    }
                });
            }
        });
    }

    /**
     * Everything here, dismissing the loading dialog included, runs only when a callback was
     * given. onSuccess needs a non-null file that exists on disk; otherwise onFailure is called.
     */
    private void onDownloadFinished(File file) {
        if (callback != null) {
            Dialog dialog = loadingDialog;
            if (dialog != null) {
                dialog.dismiss();
                loadingDialog = null;
            }
            if (file != null && file.exists()) {
                callback.onSuccess(file);
            } else {
                callback.onFailure();
            }
        }
    }

}

/*
 * Checks the server for a new app version, gets its APK and offers it in an upgrade dialog. A
 * found update goes to downloadApk. That either reuses a finished file for the same version or
 * downloads it again into the "update" directory, then calls showUpdateDialog. A shared preference
 * flag records whether the last download completed, and the dialogShowing field keeps one instance
 * from stacking dialogs. The dialog installs the file on confirm. For a mandatory update, cancel
 * ends the app process.
 */
package com.syridor.upgrade;

import android.app.Activity;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.liulishuo.okdownload.DownloadTask;
import com.liulishuo.okdownload.core.cause.EndCause;
import com.liulishuo.okdownload.core.cause.ResumeFailedCause;
import com.liulishuo.okdownload.core.listener.DownloadListener1;
import com.liulishuo.okdownload.core.listener.assist.Listener1Assist;
import com.syridor.base.http.ApiCreator;
import com.syridor.base.http.ApiObserver;
import com.syridor.common.AppUtils;
import com.syridor.common.FileUtils;
import com.syridor.common.Logger;
import com.syridor.live.support.ApiException;
import com.syridor.live.support.DownloadManager2;
import com.syridor.live.support.PopupStateManager;
import com.syridor.live.support.PrefsUtil;
import com.syridor.live.support.RxSchedulers;
import com.syridor.live.support.ShareDialog;
import com.syridor.live.support.ToastUtil;

import java.io.File;

public class UpgradeManager {

    /**
     * Preference key. It becomes true only after a download ends COMPLETED, and it is reset to
     * false when the server reports no update or a new download starts.
     */
    public static final String DOWNLOAD_SUCCESS_FLAG = "download_apk_success";

    public static final String APK_DOWNLOAD_TAG = "ApkDownLoad";

    /**
     * Set after the dialog is shown and cleared by either button, so a second check on the same
     * instance cannot open another dialog.
     */
    private boolean dialogShowing;



    /**
     * silent only suppresses the toasts for "already latest" and for failures. A found update
     * always proceeds to download and dialog.
     */
    public void checkForUpdate(final Activity activity, final boolean silent) {
        ApiCreator.getInstance().createSimpleService(UpdateApi.class)
                .checkUpdate()
                .compose(RxSchedulers.applySchedulers())
                .compose(RxSchedulers.handleResponse())
                .subscribe(new ApiObserver<UpgradeEntity>() {
                    @Override
                    public void onSuccess(UpgradeEntity response) {
                        // A null body ends quietly even when silent is false.
                        if (response == null) {
                            return;
                        }
                        if (!response.update) {
                            // Clearing the flag makes any later update download fresh instead of
                            // trusting an old file.
                            PrefsUtil.putBoolean(DOWNLOAD_SUCCESS_FLAG, false);
                            if (!silent) {
                                ToastUtil.show(AppUtils.getApplication(), "当前已经是最新版本");
                            }
                        } else {
                            downloadApk(activity, response);
                        }
                    }

                    @Override
                    public void onFailure(ApiException exception) {
                        if(!silent) {
                            ToastUtil.show(AppUtils.getApplication(), "检查失败，请稍后重试");
                        }
                    }
                });
    }

    private void downloadApk(final Activity activity, final UpgradeEntity entity) {
        String dir = FileUtils.getDirPath(AppUtils.getApplication(), "update");
        // The file name carries the version, so a cached file only matches the same version, e.g.
        // new_version "2.1" gives "apk_2.1".
        String fileName = "apk_" + entity.new_version;
        File localFile = new File(dir + File.separator + fileName);
        // Both conditions are needed: the file can exist from an interrupted download, which
        // leaves the flag false.
        if(PrefsUtil.getBoolean(DOWNLOAD_SUCCESS_FLAG, false) && localFile.exists()) {
            entity.filePath = localFile.getPath();
            showUpdateDialog(activity, entity);
        } else {
            // Reset before downloading so an interrupted or failed download never counts as
            // complete.
            PrefsUtil.putBoolean(DOWNLOAD_SUCCESS_FLAG, false);
            File dirFile = new File(dir);
            if(dirFile.exists()) {
                dirFile.delete();
            }
            DownloadManager2.download(entity.download_url, dir, fileName,
                    new DownloadListener1() {
                        @Override
                        public void progress(@NonNull DownloadTask task, long currentOffset, long totalLength) {
                            // Progress percentage for logging only, e.g. 512 of 2048 bytes logs
                            // 25.
                            Logger.printObjectTagged(APK_DOWNLOAD_TAG,"progress: " + (currentOffset * 100 / totalLength));
                        }

                        @Override
                        public void taskStart(@NonNull DownloadTask task, @NonNull Listener1Assist.Listener1Model model) {

                        }

                        @Override
                        public void taskEnd(@NonNull DownloadTask task, @NonNull EndCause cause, @Nullable Exception realCause, @NonNull Listener1Assist.Listener1Model model) {
                            // Any other end cause leaves the flag false and shows neither dialog
                            // nor toast.
                            if(cause == EndCause.COMPLETED) {
                                PrefsUtil.putBoolean(DOWNLOAD_SUCCESS_FLAG, true);
                                entity.filePath = task.getFile().getPath();
                                showUpdateDialog(activity, entity);
                            }
                        }

                        @Override
                        public void retry(@NonNull DownloadTask task, @NonNull ResumeFailedCause cause) {

                        }

                        @Override
                        public void connected(@NonNull DownloadTask task, int blockCount, long currentOffset, long totalLength) {

                        }
                    });
        }
    }

    private void showUpdateDialog(final Activity activity, final UpgradeEntity entity) {
        // Download callbacks can arrive after the activity is gone, so an invalid activity skips
        // the dialog.
        if(!AppUtils.isActivityValid(activity) || entity == null) {
            return;
        }
        if(dialogShowing) {
            return;
        }
        ShareDialog.with(activity)
                .setTitle("新版本升级")
                .setContent(entity.update_log)
                .setConfirmText("升级")
                .setCancelable(false)
                .setCancelText(entity.constraint ? "退出" : "取消")
                .setListener(new ShareDialog.ShareDialogListener() {

                    @Override
                    public void onCancel(ShareDialog dialog) {
                        dialogShowing = false;
                        if(entity.constraint) {
                            if(activity != null) {
                                activity.finish();
                                android.os.Process.killProcess(android.os.Process.myPid());
                            }
                        }
                        // Releases the shared popup state that was set when the dialog was shown.
                        // Only the cancel path does this.
                        PopupStateManager.getInstance().setPopupShowing(false);
                    }

                    @Override
                    public void onConfirm(ShareDialog dialog) {
                        dialogShowing = false;
                        if(activity != null && entity != null) {
                            // filePath was filled in downloadApk before the dialog opened, from
                            // either the cached file or the finished task.
                            ApkInstaller.install(activity, entity.filePath);
                        }
                    }
                })
                .show();
        // Both flags are set only after show() is called, marking the dialog as open.
        PopupStateManager.getInstance().setPopupShowing(true);
        dialogShowing = true;
    }
}

/*
 * Checks the path, builds a VIEW intent for the APK with the package-archive MIME type and starts
 * it from the given activity, reporting success as a boolean.
 */
package com.syridor.upgrade;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import androidx.core.content.FileProvider;

import com.syridor.common.Logger;

import java.io.File;

/**
 * Hands a downloaded APK to the system's package installer. From Android 7 the file is shared
 * through this app's FileProvider (authority "<applicationId>.fileprovider").
 */
public final class ApkInstaller {

    public static final String APK_MIME_TYPE = "application/vnd.android.package-archive";

    private ApkInstaller() {
    }

    /** Returns whether the installer was started; a missing file or a failed start answers false. */
    public static boolean install(Activity activity, String apkPath) {
        if (activity == null || TextUtils.isEmpty(apkPath)) {
            return false;
        }
        File apk = new File(apkPath);
        if (!apk.isFile()) {
            Logger.printObject("安装包不存在：" + apkPath);
            return false;
        }
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            // NEW_TASK lets the installer open in its own task.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            Uri uri;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                uri = FileProvider.getUriForFile(activity, activity.getPackageName() + ".fileprovider", apk);
                // Without this grant the installer could not read the content Uri.
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            } else {
                uri = Uri.fromFile(apk);
            }
            intent.setDataAndType(uri, APK_MIME_TYPE);
            activity.startActivity(intent);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }
}

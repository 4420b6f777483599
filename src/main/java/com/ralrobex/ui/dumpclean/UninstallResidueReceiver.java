/*
 * onReceive filters the broadcast, looks up the app's name, drops the package from
 * CleanDataManager and hands any folders found to the dialog. findResidue only checks which
 * folders exist, and other classes in the package can call it on its own.
 */
package com.ralrobex.ui.dumpclean;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.text.TextUtils;

import com.os.libclean.mode.AppData;
import com.syridor.live.support.CleanDataManager;

import java.io.File;
import java.util.ArrayList;

/**
 * Hears that an app was removed (not replaced by an update) and, when the app left folders behind
 * on external storage (Android/data/&lt;package&gt;, Android/obb/&lt;package&gt;), offers to clean
 * them with {@link ClearUnInstallDialog}. The app's name comes from the clean data's app cache,
 * which still holds it from before the removal; then the cache drops the app.
 */
public class UninstallResidueReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // Updates send ACTION_PACKAGE_REMOVED with EXTRA_REPLACING set to true; they are skipped
        // because the app is still installed.
        if (intent == null || !Intent.ACTION_PACKAGE_REMOVED.equals(intent.getAction())
                || intent.getBooleanExtra(Intent.EXTRA_REPLACING, false)) {
            return;
        }
        Uri data = intent.getData();
        // The data URI has the form package:<name>, so its scheme-specific part is the package
        // name. The app's own package is ignored.
        String packageName = data == null ? null : data.getSchemeSpecificPart();
        if (TextUtils.isEmpty(packageName) || packageName.equals(context.getPackageName())) {
            return;
        }
        String appName = null;
        // The name is read before cancelLoad runs. Any failure leaves it null, and the dialog then
        // gets a null name.
        try {
            AppData appData = CleanDataManager.getInstance().getAppInfo(packageName);
            if (appData != null) {
                appName = appData.appName;
            }
        } catch (Throwable ignored) {
        }
        // the app lists drop the removed app
        CleanDataManager.getInstance().cancelLoad(packageName);
        ArrayList<String> paths = findResidue(packageName);
        // With no folders left behind, no dialog is shown.
        if (paths.isEmpty()) {
            return;
        }
        ClearUnInstallDialog.show(context, appName, packageName, paths);
    }

    static ArrayList<String> findResidue(String packageName) {
        ArrayList<String> paths = new ArrayList<>();
        File root = Environment.getExternalStorageDirectory();
        if (root == null) {
            return paths;
        }
        // For example, package com.example.app yields <root>/Android/data/com.example.app and
        // <root>/Android/obb/com.example.app, each only when it is a directory.
        for (String base : new String[]{"Android/data", "Android/obb"}) {
            File dir = new File(new File(root, base), packageName);
            if (dir.isDirectory()) {
                paths.add(dir.getAbsolutePath());
            }
        }
        return paths;
    }
}

package com.syridor.live.support;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.core.content.ContextCompat;

import java.util.Arrays;
import java.util.List;

/**
 * Asks the system: every permission must be granted to the app. Below Android 6 install-time
 * permissions are always granted.
 */
public final class SystemPermissionChecker implements PermissionChecker {

    @Override
    public boolean hasPermissions(Context context, String... permissions) {
        return hasPermissionList(context, Arrays.asList(permissions));
    }

    @Override
    public boolean hasPermissionList(Context context, List<String> permissions) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return true;
        }
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }
}

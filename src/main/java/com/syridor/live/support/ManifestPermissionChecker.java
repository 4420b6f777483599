/*
 * Answers a permission check from the package's declared permission list rather than from runtime
 * grants, so a declared but denied permission still counts as present.
 */
package com.syridor.live.support;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import java.util.Arrays;
import java.util.List;

/**
 * Asks the app's manifest: every permission must be declared (uses-permission) by the app.
 */
public final class ManifestPermissionChecker implements PermissionChecker {

    @Override
    public boolean hasPermissions(Context context, String... permissions) {
        return hasPermissionList(context, Arrays.asList(permissions));
    }

    @Override
    public boolean hasPermissionList(Context context, List<String> permissions) {
        String[] declared;
        try {
            PackageInfo info = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), PackageManager.GET_PERMISSIONS);
            declared = info.requestedPermissions;
        } catch (PackageManager.NameNotFoundException e) {
            // A failed package lookup counts as nothing declared.
            return false;
        }
        // A package that declares nothing has a null array. The empty list then passes only an
        // empty request, since containsAll of nothing is true.
        List<String> declaredList = declared == null ? Arrays.<String>asList() : Arrays.asList(declared);
        return declaredList.containsAll(permissions);
    }
}

/*
 * Base class for request hosts, whose subclasses supply only getContext. checkPermission answers
 * through one SystemPermissionChecker held in a static field and shared by every host type.
 */
package com.syridor.live.support;

import android.content.Context;

/**
 * The host a permission request or check runs from: an activity, a fragment or a plain context.
 */
public abstract class PermissionSource {

    private static final PermissionChecker checker = new SystemPermissionChecker();

    /** The host's context; null for a fragment that is not attached. */
    public abstract Context getContext();

    /** Whether the app holds the permission; false while there is no context. */
    public boolean checkPermission(String permission) {
        Context context = getContext();
        return context != null && checker.hasPermissions(context, permission);
    }
}

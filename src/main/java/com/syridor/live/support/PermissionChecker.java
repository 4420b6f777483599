/*
 * Offers the same check in varargs and list form; SystemPermissionChecker implements it, and
 * PermissionSource uses it.
 */
package com.syridor.live.support;

import android.content.Context;

import java.util.List;

/**
 * Answers whether a context holds every one of the given permissions.
 */
public interface PermissionChecker {

    boolean hasPermissions(Context context, String... permissions);

    boolean hasPermissionList(Context context, List<String> permissions);
}

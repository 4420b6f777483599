/*
 * Grants permissions only when two checkers both agree, joined by a short-circuit &&: the
 * secondary checker runs first, and primary is asked only if secondary returns true.
 */
package com.syridor.live.support;

import android.content.Context;

import java.util.List;

/**
 * 复合权限检查器，两个检查器都通过才视为拥有权限
 */
public final class CompositePermissionChecker implements PermissionChecker {

    /**
     * Both delegates are static, so every instance shares the same pair.
     */
    private static final PermissionChecker primary = new SystemPermissionChecker();

    private static final PermissionChecker secondary = new ManifestPermissionChecker();

    @Override
    public boolean hasPermissions(Context context, String... permissions) {
        return secondary.hasPermissions(context, permissions) && primary.hasPermissions(context, permissions);

    }

    @Override
    public boolean hasPermissionList(Context context, List<String> permissions) {
        return secondary.hasPermissionList(context, permissions) && primary.hasPermissionList(context, permissions);
    }
}

/*
 * Produces a SourceExecutor whose canInstall always returns true, so the install-sources check
 * passes for any context without asking the user.
 */
package com.syridor.live.support;

import android.content.Context;

/**
 * Before Android 8 there is no install-sources permission: the install starts straight away.
 */
public class LegacyPermissionHandlerFactory implements com.yanzhenjie.permission.aq0L.fGW6 {
    @Override
    public PermissionHandler fGW6(PermissionSource source) {
        return new SourceExecutor(source) {
            @Override
            protected boolean canInstall(Context context) {
                return true;
            }
        };
    }
}

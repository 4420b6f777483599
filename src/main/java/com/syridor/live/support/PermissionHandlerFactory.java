/*
 * Factory that wraps each permission source in a new SourceExecutor.
 */
package com.syridor.live.support;

public class PermissionHandlerFactory implements com.yanzhenjie.permission.aq0L.fGW6 {
    @Override
    public PermissionHandler fGW6(PermissionSource source) {
        return new SourceExecutor(source);
    }
}

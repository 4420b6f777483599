/*
 * Implements the library's sALb factory: every fGW6 call wraps the given PermissionSource in a new
 * PermissionTask, so no two calls share a task.
 */
package com.syridor.live.support;

/**
 * Android 6+: the overlay permission is granted on a settings page, reached through the bridge.
 */
public class OptionRequestFactory implements com.yanzhenjie.permission.aq0L.sALb {
    @Override
    public OptionRequest fGW6(PermissionSource source) {
        return new PermissionTask(source);
    }
}

/*
 * Base class with no-op defaults, so callers override only the outcomes they handle.
 */
package com.syridor.live.support;

/**
 * Outcome of a runtime permission request (PermissionHelper, PermissionUtils); both do nothing
 * unless overridden.
 */
public class PermissionCallback {

    public void onGranted() {
    }

    public void onDenied() {
    }
}

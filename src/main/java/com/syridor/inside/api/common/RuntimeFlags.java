package com.syridor.inside.api.common;

/**
 * Process-wide debug switch of the ad layer. AdManager2.setDebug writes it, and
 * com.syridor.live.support.DebugConfig reads it for debug toasts and SDK test modes. Off by
 * default.
 */
public final class RuntimeFlags {
    public static volatile boolean enabled = false;

    private RuntimeFlags() {
    }
}

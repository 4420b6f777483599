/*
 * Exposes the ad layer's debug switch as a static read of a shared runtime flag.
 */
package com.syridor.live.support;

import com.syridor.inside.api.common.RuntimeFlags;

/**
 * Debug switch of the ad layer: debug toasts, SDK test modes and debug logs. It follows the flag
 * that AdManager2.setDebug sets, so it is off unless a caller turns it on.
 */
public final class DebugConfig {

    private DebugConfig() {
    }

    public static boolean isDebug() {
        // The flag is read fresh on every call, so a change takes effect at once and nothing is
        // cached.
        return RuntimeFlags.enabled;
    }
}

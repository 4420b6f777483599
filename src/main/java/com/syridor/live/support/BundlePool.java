/*
 * Every obtain returns a new empty Bundle; nothing is pooled or handed back, so callers may keep
 * it.
 */
package com.syridor.live.support;

import android.os.Bundle;

/**
 * Hands out empty Bundles for player and receiver events.
 */
public final class BundlePool {

    private BundlePool() {
    }

    public static Bundle obtain() {
        return new Bundle();
    }
}

/*
 * Exposes one eagerly created shared instance; passThrough returns its argument unchanged and
 * getNone always returns null.
 */
package com.syridor.live.support;

import rx.Scheduler;
import rx.functions.Action;

public class InstanceHolder {

    private static final InstanceHolder INSTANCE = new InstanceHolder();

    public static InstanceHolder getInstance() {
        return INSTANCE;
    }

    public Action passThrough(Action single) {
        return single;
    }

    public Scheduler getNone() {
        return null;
    }
}

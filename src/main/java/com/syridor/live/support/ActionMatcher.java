package com.syridor.live.support;

/**
 * The app's own broadcasts (see ActionUtils.getAction).
 */
public final class ActionMatcher {

    /** The battery state, relayed to the charging page from the system's battery broadcast. */
    public static final int BATTERY_ACTION = 1;

    private ActionMatcher() {
    }
}

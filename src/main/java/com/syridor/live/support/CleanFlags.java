/*
 * Holds static flags that several screens read and write; volatile makes a write visible to other
 * threads.
 */
package com.syridor.live.support;

/**
 * Process-wide marks of what the user did in the clean screens.
 */
public final class CleanFlags {
    /** Set when the user opened the notification-clean settings from the result tip. */
    public static volatile boolean clickedSettings;

    private CleanFlags() {
    }
}

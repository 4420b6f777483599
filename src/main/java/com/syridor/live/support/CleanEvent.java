/*
 * A mutable carrier with public fields, filled in by the poster and read by subscribers.
 */
package com.syridor.live.support;

/**
 * EventBus event posted when a clean screen finishes: which clean it was ("clean" junk clean,
 * "picClean", "coolClean", "notificationClean", ...) and whether the result is on.
 */
public class CleanEvent {
    public String type;
    public boolean enabled;
}

/*
 * A checked exception that keeps both the failure message and the underlying cause of a failed
 * enabled-state change.
 */
package com.syridor.live.support;

/**
 * Thrown by a ComponentController when a component's enabled state can't be changed.
 */
public class ComponentStateException extends Exception {
    public ComponentStateException(String message, Throwable cause) {
        super(message, cause);
    }
}

/*
 * Immutable event that carries the switch's new state in a final field set by the constructor.
 */
package com.syridor.live.support;

/**
 * Posted when the notification-clean switch was changed.
 */
public class NotificationSwitchEvent {
    public final boolean enabled;

    public NotificationSwitchEvent(boolean enabled) {
        this.enabled = enabled;
    }
}

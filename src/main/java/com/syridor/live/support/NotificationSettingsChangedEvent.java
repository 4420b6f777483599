package com.syridor.live.support;

/**
 * Posted on the EventBus when the notification-clean settings change.
 */
public class NotificationSettingsChangedEvent {
}

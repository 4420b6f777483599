package com.syridor.live.support;

/**
 * Posted on the EventBus ahead of a NavigationEvent when the splash is reset.
 */
public class ResetEvent {
}

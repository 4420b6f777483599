package com.syridor.live.support;

/**
 * Posted on the EventBus when the cleaner home's function lists must be rebuilt.
 */
public class RefreshEvent {
}

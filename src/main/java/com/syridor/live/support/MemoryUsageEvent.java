/*
 * Carries one value, the used-memory percent, fixed at construction.
 */
package com.syridor.live.support;

/**
 * Posted on the EventBus by MemoryMonitor when the used-memory percent changes.
 */
public class MemoryUsageEvent {
    public final int percent;

    public MemoryUsageEvent(int percent) {
        this.percent = percent;
    }
}

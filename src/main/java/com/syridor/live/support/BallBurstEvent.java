/*
 * Event with a single flag, isEnd, that is true when the burst has finished.
 */
package com.syridor.live.support;

/**
 * Posted on EventBus by the acceleration ball's dots when their burst has finished (isEnd).
 */
public class BallBurstEvent {
    public boolean isEnd;
}

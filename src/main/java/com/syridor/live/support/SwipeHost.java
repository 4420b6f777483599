package com.syridor.live.support;

/**
 * The holder whose views a SwipeController binds.
 */
public interface SwipeHost {
}

package com.syridor.live.support;

/**
 * Same contract as AdEvents.Listener; it adds no methods of its own.
 */
public interface AdEventListener extends AdEvents.Listener {
}

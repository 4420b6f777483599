package com.syridor.live.support;

/**
 * Marker for the callbacks a feature hands its user.
 */
public interface BaseCallback {
}

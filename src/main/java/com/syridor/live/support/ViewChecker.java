package com.syridor.live.support;

/**
 * Listener a SwipeController reports to.
 */
public interface ViewChecker {
}

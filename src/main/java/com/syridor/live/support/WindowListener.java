/*
 * Two no-argument callbacks, one for each end of a float window's time on screen.
 */
package com.syridor.live.support;

/**
 * Told when a float window has been shown and when it has been closed.
 */
public interface WindowListener {
    void onShow();

    void onClose();
}

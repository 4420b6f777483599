package com.syridor.live.support;

/**
 * Lets a caller query visibility and request hiding.
 */
public interface ShowHideListener {
    boolean isVisible();

    void hide();
}

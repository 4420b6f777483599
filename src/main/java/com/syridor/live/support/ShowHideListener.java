package com.syridor.live.support;

/**
 * Lets a caller query visibility and request hiding.
 */
public interface ShowHideListener {
    boolean isVisible();

    /** Whether the delegate should act on this page's show/hide changes. */
    boolean isEnabled();

    /** Called when the page stops being shown; nothing by default. */
    default void hide() {
    }
}

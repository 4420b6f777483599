package com.syridor.live.support;

/**
 * Events of a native list ad bound to a view.
 */
public interface AdInteractionListener {
    void onExposed();

    void onClicked();

    void onError(String message);

    void onStatusChanged();
}

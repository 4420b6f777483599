/*
 * Lifecycle hooks a page calls on its presenter, plus a call to re-deliver data.
 */
package com.syridor.live.support;

/**
 * A page's presenter, driven by the page's lifecycle.
 */
public interface Presenter {
    void onCreate();

    void onResume();

    /** Hands the current data to the page again. */
    void refresh();
}

/*
 * Lifecycle callbacks that HomeTabActivity forwards to its HomeTabPresenter.
 */
package com.ralrobex.ui.home;

public interface PresenterLifecycle {
    void onDestroy();

    void onPause();

    void onResume();
}

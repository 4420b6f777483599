package com.syridor.live.support;

import android.content.Context;

import com.ralrobex.util.notificationmanage.residentnotification.view.AccelerateView;

/**
 * Builds the presenter of the one-tap accelerate screen for its clean type.
 */
public final class AcceleratePresenterFactory {

    private AcceleratePresenterFactory() {
    }

    public static AcceleratePresenter create(Context context, AccelerateView view, int cleanType) {
        // Both clean types run the same steps; the screen words its start text by type.
        return new AcceleratePresenter(context, view);
    }
}

/*
 * Guards dialog show and dismiss calls with state checks and swallowed exceptions; both return the
 * controller itself.
 */
package com.syridor.live.support;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;

/**
 * ProgressController for a dialog of the given context: nothing is shown while that context is a
 * finishing Activity, and a failing show or dismiss (window already gone) is ignored.
 */
public class ProgressDialogView implements ProgressController<ProgressDialogView> {

    private final Context context;

    public ProgressDialogView(Context context) {
        this.context = context;
    }

    @Override
    public ProgressDialogView show(Dialog dialog) {
        // A null dialog, one already showing, or a finishing activity makes this a no-op, so a
        // repeated show does nothing.
        if (dialog != null && !dialog.isShowing() && isAlive()) {
            try {
                dialog.show();
            } catch (Exception ignored) {
                // the window is gone
            }
        }
        return this;
    }

    @Override
    public ProgressDialogView hide(Dialog dialog) {
        // Hide does not check the context, so a dialog is still dismissed while its activity
        // finishes.
        if (dialog != null && dialog.isShowing()) {
            try {
                dialog.dismiss();
            } catch (Exception ignored) {
                // the window is gone
            }
        }
        return this;
    }

    private boolean isAlive() {
        // A context that is not an Activity, such as an application context, always counts as
        // alive.
        return !(context instanceof Activity) || !((Activity) context).isFinishing();
    }
}

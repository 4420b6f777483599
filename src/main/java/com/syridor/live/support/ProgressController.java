/*
 * Self-typed contract for showing and hiding a dialog, so chained calls keep the implementing
 * type.
 */
package com.syridor.live.support;

import android.app.Dialog;

/**
 * Shows and hides a progress dialog; each call returns the controller for chaining.
 */
public interface ProgressController<T extends ProgressController<T>> {

    T show(Dialog dialog);

    T hide(Dialog dialog);
}

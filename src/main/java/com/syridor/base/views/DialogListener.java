/*
 * Both calls pass the dialog, so one listener can serve several dialogs.
 */
package com.syridor.base.views;

/**
 * Hears a dialog being shown and dismissed.
 */
public interface DialogListener {
    void onShow(DialogController dialog);

    void onDismiss(DialogController dialog);
}

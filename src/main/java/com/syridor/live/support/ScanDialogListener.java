/*
 * Two callbacks that tell the dialog's owner which way the dialog was closed.
 */
package com.syridor.live.support;

/**
 * Hears how a scanning dialog was left: onCancel for its cancel button or the back key, onConfirm
 * for its change-photo button.
 */
public interface ScanDialogListener {
    void onCancel();

    void onConfirm();
}

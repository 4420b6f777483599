/*
 * A callback with no state; implementers decide what giving up and trying again each do.
 */
package com.syridor.live.support;

/**
 * Hears how a loading dialog was left: onCancel when the user gives up, onDismiss when it is
 * closed to try again.
 */
public interface DialogListener {
    void onCancel();

    void onDismiss();
}

/*
 * A base class whose end points are empty. onExit runs through onConfirm to onConfirmed, and
 * onCancel and onClose both reach onDismissed, so overriding a middle method cuts off the rest of
 * its chain unless it calls super.
 */
package com.syridor.live.support;

/**
 * Hears how a popup ended. Dialogs call onExit, onConfirm, onCancel or onClose; by default each of
 * these passes on to the plainer event, so a caller overrides only the one it cares about: the
 * exit and confirm buttons end in onConfirmed, the close and cancel buttons end in onDismissed.
 */
public class ExitListener {

    /** The dialog's leave/go button: counts as a confirm. */
    public void onExit() {
        onConfirm();
    }

    public void onConfirm() {
        onConfirmed();
    }

    public void onConfirmed() {
    }

    public void onCancel() {
        onDismissed();
    }

    public void onClose() {
        onDismissed();
    }

    public void onDismissed() {
    }
}

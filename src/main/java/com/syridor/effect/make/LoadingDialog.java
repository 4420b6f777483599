/*
 * A thin wrapper over ScanProgressDialog that maps its scan listener onto a DialogListener:
 * onCancel stays onCancel, and onConfirm becomes onDismiss. The DialogListener here is the one
 * from com.syridor.live.support, not the one from base.views.
 */
package com.syridor.effect.make;

import android.content.Context;

import com.syridor.live.support.DialogListener;
import com.syridor.live.support.ScanDialogListener;

/**
 * The scanning dialog of the album screen: the picked photo under a moving scan line while it is
 * processed. showError switches it to its failure state; cancel reports onCancel, change-photo
 * closes it (onDismiss) so another photo can be picked.
 */
public class LoadingDialog extends ScanProgressDialog {

    /**
     * The constructor is private, so this factory is the only way to make one.
     */
    public static LoadingDialog create(Context context, String imagePath, DialogListener listener) {
        return new LoadingDialog(context, imagePath, listener);
    }

    private LoadingDialog(Context context, String imagePath, final DialogListener listener) {
        // A null listener is allowed; both callbacks then do nothing.
        super(context, imagePath, "", new ScanDialogListener() {
            @Override
            public void onCancel() {
                if (listener != null) {
                    listener.onCancel();
                }
            }

            @Override
            public void onConfirm() {
                // The scan dialog's confirm action is the change-photo button, so it reaches the
                // listener as a dismiss.
                if (listener != null) {
                    listener.onDismiss();
                }
            }
        });
    }

    public void showError() {
        showFailure();
    }
}

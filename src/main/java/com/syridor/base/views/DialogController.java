package com.syridor.base.views;

import android.content.Context;

/**
 * Contract for an object that shows and dismisses a dialog and reports to a DialogListener.
 */
public interface DialogController {
    void show3();

    void dismiss2();

    boolean isShowing2();

    Context getContext2();

    void setListener(DialogListener listener);
}

/*
 * Forwards every alpha change to the window's dim amount, so an alpha of 0 clears the dim and 1
 * makes it full. With a null window, only the view's own alpha changes.
 */
package com.syridor.sharelib.views;

import android.content.Context;
import android.view.View;
import android.view.Window;

/**
 * Never shown: its alpha is the dim of the window behind a dialog, so animating ALPHA fades the
 * dim.
 */
public class DimView extends View {
    private final Window window;

    public DimView(Context context, Window window) {
        super(context);
        this.window = window;
    }

    @Override
    public void setAlpha(float alpha) {
        super.setAlpha(alpha);
        if (window != null) {
            window.setDimAmount(alpha);
        }
    }
}

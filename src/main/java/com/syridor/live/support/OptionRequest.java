/*
 * Builder for the overlay-permission request: set the rationale and the granted and denied
 * callbacks, each returning an OptionRequest so the calls chain, then call start.
 */
package com.syridor.live.support;

import android.content.Context;

import com.yanzhenjie.permission.RequestExecutor;

/**
 * Asks for the permission to draw over other apps.
 */
public interface OptionRequest {

    /** Shown before the settings page; it calls execute() to go on or cancel() to give up. */
    OptionRequest rationale(Rationale rationale);

    OptionRequest onGranted(Runnable granted);

    OptionRequest onDenied(Runnable denied);

    void start();

    interface Rationale {

        void showRationale(Context context, RequestExecutor executor);
    }
}

/*
 * Base of an overlay-permission request set up by chained calls. rationale, onGranted and onDenied
 * store their argument and return the same request. Subclasses then use showRationale,
 * hasPermission and the two dispatch methods to run the flow. Any of the three may be left unset:
 * the rationale step then goes straight on, and the dispatch steps do nothing.
 */
package com.syridor.live.support;

import android.content.Context;

import com.ralrobex.util.OverlayPermission;
import com.yanzhenjie.permission.RequestExecutor;

/**
 * Holds the rationale and the granted/denied actions of an overlay request.
 */
abstract class BaseOverlayRequest implements OptionRequest {

    /**
     * Supplies the Context handed to the rationale.
     */
    private final PermissionSource source;
    private Rationale rationale;
    private Runnable granted;
    private Runnable denied;

    BaseOverlayRequest(PermissionSource source) {
        this.source = source;
    }

    @Override
    public OptionRequest rationale(Rationale rationale) {
        this.rationale = rationale;
        return this;
    }

    @Override
    public OptionRequest onGranted(Runnable granted) {
        this.granted = granted;
        return this;
    }

    @Override
    public OptionRequest onDenied(Runnable denied) {
        this.denied = denied;
        return this;
    }

    /** Without a rationale the request goes straight on. */
    final void showRationale(RequestExecutor executor) {
        // A set rationale takes over the executor, so the request continues only when the
        // rationale calls it.
        if (rationale != null) {
            rationale.showRationale(source.getContext(), executor);
        } else {
            executor.execute();
        }
    }

    static boolean hasPermission(Context context) {
        return OverlayPermission.hasOverlayPermission(context);
    }

    final void dispatchGranted() {
        // Unset callbacks are skipped, so a request with no outcome handlers still finishes
        // quietly.
        if (granted != null) {
            granted.run();
        }
    }

    final void dispatchDenied() {
        if (denied != null) {
            denied.run();
        }
    }
}

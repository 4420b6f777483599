/*
 * A PermissionSource that returns the Context it was constructed with, on every call and
 * unchanged.
 */
package com.syridor.live.support;

import android.content.Context;

public class ContextSource extends PermissionSource {

    private final Context context;

    public ContextSource(Context context) {
        this.context = context;
    }

    @Override
    public Context getContext() {
        return context;
    }
}

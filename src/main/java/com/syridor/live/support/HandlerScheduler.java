/*
 * Wraps a non-null Android Handler in a BaseScheduler through the static factory, since the
 * constructor is private.
 */
package com.syridor.live.support;

import android.os.Handler;

import java.util.Objects;

@Deprecated
public final class HandlerScheduler extends BaseScheduler {

    private HandlerScheduler(Handler handler) {
        super(handler);
    }

    @Deprecated
    public static HandlerScheduler create(Handler handler) {
        return new HandlerScheduler(Objects.requireNonNull(handler, "handler == null"));
    }


}

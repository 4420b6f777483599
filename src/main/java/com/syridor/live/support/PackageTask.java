/*
 * Base class for package tasks. The caller sets the package-private context, callback and
 * packageName fields before execute, and subclasses report failure through Callback.onError with a
 * code and a message.
 */
package com.syridor.live.support;

import android.content.Context;

/**
 * A task run for the calling app's package: PackageNameRunnable fills in packageName from context,
 * then calls execute; failures go to callback.onError.
 */
abstract class PackageTask {

    /** Failure of a package task: a code (e.g. -3 for a missing parameter) and a message. */
    interface Callback {
        void onError(int code, String message);
    }

    Context context;

    Callback callback;

    String packageName;

    abstract void execute(Callback callback);
}

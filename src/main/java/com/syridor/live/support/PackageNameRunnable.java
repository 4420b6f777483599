/*
 * Runs a PackageTask: reads the package name from the task's context, caches it, then executes the
 * task with its own callback.
 */
package com.syridor.live.support;

final class PackageNameRunnable implements Runnable {
    private PackageTask task;

    PackageNameRunnable(PackageTask task) {
        this.task = task;
    }

    @Override
    public final void run() {
        try {
            // A missing context is reported to the callback as error -3.
            if (task.context == null) {
                task.callback.onError(-3, "parameter error");
                return;
            }
            task.packageName = task.context.getPackageName();
            PackageNameCache.getInstance().cache(task.packageName);
            task.execute(task.callback);
        } catch (Throwable e) {
            // Other failures are only logged; the callback hears nothing.
            SdkLog.printStackTrace(e);
        }
    }
}

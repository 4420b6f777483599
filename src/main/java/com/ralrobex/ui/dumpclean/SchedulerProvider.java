/*
 * Wraps the post method of a main-looper Handler as an Executor, so a single shared scheduler
 * queues each action on the main thread's message queue.
 */
package com.ralrobex.ui.dumpclean;

import android.os.Handler;
import android.os.Looper;

import rx.Scheduler;
import rx.schedulers.Schedulers;

/**
 * RxJava schedulers of the clean screens: {@link #mainThread()} runs work on Android's main thread.
 */
public class SchedulerProvider {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private static final Scheduler MAIN_THREAD = Schedulers.from(MAIN::post);

    public static Scheduler mainThread() {
        return MAIN_THREAD;
    }
}

/*
 * An RxJava Scheduler that forwards workers and delayed direct tasks to a Looper-bound scheduler
 * built from the given Handler's Looper, so all work runs on that thread. Subclasses only choose
 * the Handler.
 */
package com.syridor.live.support;

import android.os.Handler;

import java.util.concurrent.TimeUnit;

import io.reactivex.Scheduler;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

/**
 * A Scheduler that runs its work on the thread of one Handler's Looper, through RxAndroid's
 * AndroidSchedulers.from (RxAndroid keeps its own Handler scheduler package-private).
 */
abstract class BaseScheduler extends Scheduler {

    private final Scheduler looperScheduler;

    BaseScheduler(Handler handler) {
        // Only the Looper is kept; nothing is ever posted through the Handler itself.
        this.looperScheduler = AndroidSchedulers.from(handler.getLooper());
    }

    @Override
    public Worker createWorker() {
        return looperScheduler.createWorker();
    }

    @Override
    public Disposable scheduleDirect(Runnable run, long delay, TimeUnit unit) {
        return looperScheduler.scheduleDirect(run, delay, unit);
    }
}

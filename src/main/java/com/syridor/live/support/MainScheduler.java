/*
 * Hands out RxAndroid's main-thread scheduler. All three getters return
 * AndroidSchedulers.mainThread(), so observeOn with any of them delivers on the UI thread.
 */
package com.syridor.live.support;

import io.reactivex.Scheduler;
import io.reactivex.android.schedulers.AndroidSchedulers;

/**
 * The main (UI) thread scheduler, under the names the app's callers use.
 */
public final class MainScheduler {

    private MainScheduler() {
    }

    public static Scheduler get() {
        return AndroidSchedulers.mainThread();
    }

    public static Scheduler mainThread() {
        return AndroidSchedulers.mainThread();
    }

    public static Scheduler getInstance() {
        return AndroidSchedulers.mainThread();
    }
}

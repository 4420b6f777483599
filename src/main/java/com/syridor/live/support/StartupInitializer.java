package com.syridor.live.support;

import android.app.Application;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Keeps the application's start-up tasks and runs them once, when runStartupTasks is called (the main
 * screen does so when it first goes idle): synchronous tasks on the calling thread, the others on a
 * worker thread. Each task gets the process name.
 */
public final class StartupInitializer {

    private static Application application;
    private static StartupTaskProvider provider;
    private static boolean started;
    private static final ExecutorService WORKER = Executors.newSingleThreadExecutor();

    private StartupInitializer() {
    }

    public static void init(Application app, StartupTaskProvider taskProvider) {
        application = app;
        provider = taskProvider;
        started = false;
    }

    public static void runStartupTasks() {
        if (started || provider == null) {
            return;
        }
        started = true;
        String processName = ProcessUtils.getCurrentProcessName(application);
        for (StartupTask task : provider.getTasks()) {
            if (task.isAsyncTask() && Looper.myLooper() == Looper.getMainLooper()) {
                WORKER.execute(() -> task.run(processName));
            } else {
                task.run(processName);
            }
        }
    }
}

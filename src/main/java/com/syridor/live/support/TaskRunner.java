package com.syridor.live.support;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Shared background workers for short jobs such as file writes. The threads are daemons, so
 * pending work never keeps the process alive.
 */
public final class TaskRunner {
    private static final AtomicInteger count = new AtomicInteger();
    private static final ExecutorService executor = Executors.newCachedThreadPool(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread thread = new Thread(r, "task-runner-" + count.incrementAndGet());
            thread.setDaemon(true);
            return thread;
        }
    });

    private TaskRunner() {
    }

    /**
     * Runs the job on a worker thread. A job that throws is logged and does not affect others.
     */
    public static void execute(final Runnable runnable) {
        if (runnable == null) {
            return;
        }
        executor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    runnable.run();
                } catch (Throwable t) {
                    android.util.Log.e("TaskRunner", "task failed", t);
                }
            }
        });
    }
}

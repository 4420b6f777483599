/*
 * Static helpers that split work between a cached pool of daemon worker threads and a Handler on
 * the main looper. Worker jobs are wrapped, so a throwing job is logged and never rethrown.
 * executeDelayed waits on the main queue and only then hands the job to the pool, so the delay
 * holds no worker. Every method ignores a null job.
 */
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
    /**
     * Only numbers thread names: task-runner-1, task-runner-2 and so on.
     */
    private static final AtomicInteger count = new AtomicInteger();
    /**
     * A cached pool reuses idle threads and has no upper bound, so a burst of jobs creates one
     * thread for each job that finds no idle worker.
     */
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
                    // The failure is logged under the tag TaskRunner and swallowed, so the thread
                    // goes back to the pool.
                    android.util.Log.e("TaskRunner", "task failed", t);
                }
            }
        });
    }

    private static final android.os.Handler mainHandler = new android.os.Handler(android.os.Looper.getMainLooper());

    /**
     * Runs the job on a worker thread after delayMillis.
     */
    public static void executeDelayed(final Runnable runnable, long delayMillis) {
        if (runnable == null) {
            return;
        }
        // The timer lives on the main queue, but execute still moves the job to a worker when it
        // fires.
        mainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                execute(runnable);
            }
        }, delayMillis);
    }

    public static void runInBackground(Runnable runnable) {
        execute(runnable);
    }

    /**
     * Runs the job on the main thread: at once when called there, else posted to it.
     */
    public static void runOnMainThread(Runnable runnable) {
        if (runnable == null) {
            return;
        }
        // On the main thread the job finishes before this method returns. From any other thread
        // the job runs later and asynchronously.
        if (android.os.Looper.myLooper() == android.os.Looper.getMainLooper()) {
            runnable.run();
        } else {
            mainHandler.post(runnable);
        }
    }

    public static void runOnUiThread(Runnable runnable) {
        runOnMainThread(runnable);
    }

    /**
     * Posts the job to the main thread's queue.
     */
    public static void post(Runnable runnable) {
        // Unlike runOnMainThread, this always queues, even when called on the main thread.
        if (runnable != null) {
            mainHandler.post(runnable);
        }
    }

    public static void postDelayed(Runnable runnable, long delayMillis) {
        if (runnable != null) {
            mainHandler.postDelayed(runnable, delayMillis);
        }
    }
}

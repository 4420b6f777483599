package com.syridor.live.common;

import java.util.ArrayList;
import java.util.List;

/**
 * Work deferred until the app has settled: parts of the app add jobs at any time, and run()
 * (called on a worker thread a few seconds after the cleaner's home opens) runs and drops the
 * jobs queued so far. A job that throws does not stop the others.
 */
public final class BackgroundJob {

    private static final List<Runnable> JOBS = new ArrayList<>();

    private BackgroundJob() {
    }

    public static void add(Runnable job) {
        if (job == null) {
            return;
        }
        synchronized (JOBS) {
            JOBS.add(job);
        }
    }

    public static void run() {
        List<Runnable> jobs;
        synchronized (JOBS) {
            jobs = new ArrayList<>(JOBS);
            JOBS.clear();
        }
        for (Runnable job : jobs) {
            try {
                job.run();
            } catch (RuntimeException ignored) {
            }
        }
    }
}

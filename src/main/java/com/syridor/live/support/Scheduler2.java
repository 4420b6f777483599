/*
 * Holds only the Worker thread type and its state enum, with no scheduling logic: a Worker starts
 * DORMANT, runs the given task as a daemon thread, and keeps its state in a public volatile field
 * that any thread can read and write.
 */
package com.syridor.live.support;

/**
 * A coroutine-style scheduler's thread model: each Worker thread carries the state it is in;
 * a worker holding a CPU permit (CPU_ACQUIRED) must not block (see SchedulerThreadsKt).
 */
public final class Scheduler2 {

    private Scheduler2() {
    }

    public enum WorkerState {
        /** Holds a CPU permit and runs CPU-bound tasks. */
        CPU_ACQUIRED,
        /** Runs a blocking task. */
        BLOCKING,
        /** Waits for work. */
        PARKING,
        /** Holds nothing and waits to be woken or to end. */
        DORMANT,
        /** Has ended. */
        TERMINATED
    }

    public static class Worker extends Thread {

        public volatile WorkerState state = WorkerState.DORMANT;

        public Worker(Runnable task, String name) {
            super(task, name);
            // Daemon, so workers that are still alive never keep the JVM from exiting.
            setDaemon(true);
        }
    }
}

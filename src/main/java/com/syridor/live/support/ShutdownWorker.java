/*
 * A package-private single-method contract; each worker decides how shutdown stops its thread.
 */
package com.syridor.live.support;

/**
 * A {@link Scheduler3.Worker} that can stop its thread from inside one of its own tasks, which a
 * plain dispose cannot do while that task runs.
 */
interface ShutdownWorker {

    void shutdown();
}

/*
 * Checks whether a thread is a Scheduler2 worker, and whether that worker's state is CPU_ACQUIRED.
 */
package com.syridor.live.support

internal fun Thread.isSchedulerWorker() = this is Scheduler2.Worker

@Suppress("NOTHING_TO_INLINE")
internal inline fun Thread.mayNotBlock() =
    this is Scheduler2.Worker && this.state == Scheduler2.WorkerState.CPU_ACQUIRED

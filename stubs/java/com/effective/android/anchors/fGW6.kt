/*
 * Stand-in for the startup-graph library com.effective.android.anchors (served by no registry), under the
 * obfuscated names RealApplicationLike calls: fGW6 is the manager, and the top-level functions are its
 * DSL (wOH2 = debuggable, HuG6 = task factory, sALb = anchors, YSyw = the tasks to start, M6CX = start).
 * It creates each named task once, runs synchronous ones on the caller's thread and asynchronous ones on
 * a worker pool, and waits until every anchor has finished before start returns.
 */
package com.effective.android.anchors

import java.util.concurrent.CountDownLatch
import java.util.concurrent.Executors
import java.util.concurrent.TimeUnit

class fGW6 private constructor() {
    internal var debuggable = false
    internal var creator: TaskCreator? = null
    internal var anchors: Array<String> = emptyArray()
    internal var tasks: Array<String> = emptyArray()

    /**
     * Unlike the library's task graph, no dependency edges exist here. Tasks start in list order,
     * a null task from the creator is skipped, and start returns after at most 10 seconds even if
     * an anchor is still running.
     */
    internal fun start() {
        val factory = creator ?: return
        val made = LinkedHashMap<String, PGdF>()
        for (id in tasks + anchors) {
            if (!made.containsKey(id)) factory.createTask(id)?.let { made[id] = it }
        }
        val waits = CountDownLatch(made.keys.count { it in anchors })
        for ((id, task) in made) {
            val body = Runnable {
                try {
                    task.start()
                } finally {
                    if (id in anchors) waits.countDown()
                }
            }
            if (task.isAsyncTask) pool.execute(body) else body.run()
        }
        waits.await(10, TimeUnit.SECONDS)
    }

    companion object {
        private val instance = fGW6()
        private val pool = Executors.newCachedThreadPool()

        @JvmStatic
        fun M6CX(): fGW6 = instance
    }
}

fun fGW6.wOH2(block: () -> Boolean): fGW6 = apply { debuggable = block() }

fun fGW6.HuG6(block: () -> TaskCreator): fGW6 = apply { creator = block() }

fun fGW6.sALb(block: () -> Array<String>): fGW6 = apply { anchors = block() }

fun fGW6.YSyw(block: () -> Array<String>): fGW6 = apply { tasks = block() }

fun fGW6.M6CX(): fGW6 = apply { start() }

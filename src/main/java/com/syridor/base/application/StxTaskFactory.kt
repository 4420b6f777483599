/*
 * Adapts TaskProvider to TaskCreator; each id goes straight through, and the start-up graph gets
 * whatever TaskProvider returns.
 */
package com.syridor.base.application

import com.effective.android.anchors.PGdF
import com.effective.android.anchors.TaskCreator
import com.syridor.live.support.TaskProvider

/**
 * Makes the start-up graph's task for a name through the modules' TaskProvider.
 */
class StxTaskFactory(private val taskProvider: TaskProvider) : TaskCreator {
    override fun createTask(id: String): PGdF = taskProvider.createTask(id)
}

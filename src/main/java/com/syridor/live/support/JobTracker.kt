package com.syridor.live.support

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flowOn

/**
 * Helpers for request flows run in coroutines: the request runs on the IO dispatcher, errors
 * turn into failure results, and the job is kept in JobRegistry under a tag so it can be
 * cancelled.
 */
object JobTracker {

    fun <T> wrap(upstream: Flow<T>): Flow<T> = upstream.flowOn(Dispatchers.IO)

    fun toResult(throwable: Throwable): ShareResult =
        ShareResult.Failure(throwable as? ApiException ?: ApiException(throwable.message ?: "网络异常"))

    fun track(job: Job, tag: String) {
        JobRegistry.getInstance().register(tag, job)
    }
}

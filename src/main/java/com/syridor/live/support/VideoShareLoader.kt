/*
 * Fetches share data for a video and reports the outcome through a callback. After checks on the
 * network and the id, it launches a main-dispatcher coroutine that runs a single-request flow
 * wrapped by JobTracker. The flow maps the response to a ShareResult, turns thrown errors into a
 * result through JobTracker.toResult, and cancels the tag in JobRegistry on completion. The
 * launched job is then registered with JobTracker under ShareApi.tag.
 */
package com.syridor.live.support

import android.text.TextUtils
import com.syridor.base.http.ApiCreator
import com.syridor.common.AppUtils
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.onCompletion
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch

/**
 * 视频详情页分享数据获取工具.
 */
object VideoShareLoader {


    fun fetchShareInfo(
        videoId: String?,
        callback: ShareInfoCallback?
    ) {
        // With no network, the callback fails at once and no coroutine is started.
        if (!NetworkChecker.isNetworkAvailable(AppUtils.getApplication())) {
            callback?.onFailure()
            return
        }

        // A null or empty id also fails early, which is what lets videoId!! below hold.
        if (TextUtils.isEmpty(videoId)) {
            callback?.onFailure()
            return
        }

        // Dispatchers.Main.immediate runs the start of the block in place when already on the main
        // thread.
        val job = CoroutineScope(Dispatchers.Main.immediate).launch {
            // The tag is resolved before the flow is built and reused on completion
            val tag = ShareApi.tag
            JobTracker.wrap(
                flow {
                    emit(
                        ApiCreator.getInstance()
                            .createSimpleService(ShareApi::class.java)!!
                            .fetchShare(
                                videoId!!,
                            )
                    )
                }
            ).map { response ->
                when {
                    // A null response body is reported as a Failure with a fixed message instead
                    // of throwing.
                    response == null -> ShareResult.Failure(
                        ApiException("数据异常")
                    )

                    response.isSuccess -> ShareResult.Success(response.data)
                    else -> ShareResult.Failure(
                        ApiException(
                            response.message,
                            response.code
                        )
                    )
                }
            }.onEach { result ->
                when (result) {
                    is ShareResult.Success -> {
                        result.data
                    }

                    is ShareResult.Failure -> {
                        result.exception
                    }
                }
            }.catch { throwable ->
                emit(JobTracker.toResult(throwable))
            }.onCompletion {
                // onCompletion runs on normal end, on a caught error and on cancellation, so the
                // tag is released in each case.
                JobRegistry.getInstance()
                    .cancel(tag)
            }.collect { result ->
                when (result) {
                    is ShareResult.Success -> {
                        callback?.onSuccess(result.data)
                    }

                    is ShareResult.Failure -> {
                        result.exception
                        // Only the failure signal reaches the caller; the exception is not passed
                        // on.
                        callback?.onFailure()
                    }
                }
            }
        }
        JobTracker.track(job, ShareApi.tag)


    }
}

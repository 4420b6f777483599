/*
 * Runs one portrait cutout per call and reports its progress through LiveData. The steps are:
 * check the path and the network, compress the image on the IO dispatcher, upload the compressed
 * file, request segmentation on the uploaded path, then download the cutout. Each step starts the
 * next from its success callback, so control moves from the flow collector into nested callbacks.
 * Every outcome is posted to `result` as a CutOutResult: status 1 when the run starts, 2 with the
 * local file on success, and 3 with one of the companion error codes. A countdown in
 * CountdownHelper runs alongside and raises `timeoutEvent` unless `completed` was set first.
 */
package com.syridor.live.support

import android.text.TextUtils
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.syridor.base.statistics.CommonStatistics
import com.syridor.base.statistics.PropEvent
import com.syridor.base.storage.FileStorageManager
import com.syridor.base.storage.TransferCallback
import com.syridor.common.AppUtils
import com.syridor.common.FileUtils
import com.syridor.common.Logger
import com.syridor.video.bean.CutOutResult
import com.syridor.video.mvvm.request.ImageCropRequest
import com.syridor.ve.R
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.launch
import top.zibin.luban.Luban
import java.io.File

class CutoutViewModel : ViewModel() {

    companion object {
        /**
         * Tag used for every timing and path log line in the cutout pipeline.
         */
        const val LOG_TAG = "XsImageCutoutViewModule"

        // 图片压缩错误
        const val PHOTO_COMPRESSION_ERROR = "photo_compression_error"

        // 图片路径错误
        const val PHOTO_PATH_ERROR = "photo_path_error"

        // 请求服务错误
        const val SERVICE_ERROR = "service_error"

        // 图片上传aliyun错误
        const val UPLOAD_ALIYUN_ERROR = "upload_aliyun_error"

        // 下载已扣好的图片错误
        const val DOWNLOAD_PHOTO_ERROR = "download_photo_error"

        // 获取扣好的人像错误
        const val GET_CUTOUT_PHOTO_ERROR = "get_cutout_photo_error"

        // 网络错误
        const val NET_ERROR = "net_error"
    }

    /**
     * Backing store for `result`. It is written only with postValue, which is safe from any
     * thread. If several values are posted before the main thread runs, observers see only the
     * latest one.
     */
    private val resultData = MutableLiveData<CutOutResult>()
    /**
     * Every terminal path sets this and resets CountdownHelper, so a late timeout cannot report
     * over a finished run.
     */
    private var completed = false
    /**
     * Public and mutable. This class only ever sets it to true, from the countdown's onFinish, and
     * never resets it.
     */
    val timeoutEvent = MutableLiveData<Boolean>()

    /**
     * Read-only view of resultData that callers observe for cutout status.
     */
    val result: LiveData<CutOutResult> = resultData

    /**
     * Starts the countdown with a value of 30. The countdown lives in CountdownHelper and is
     * shared at object level, which is why every terminal path calls CountdownHelper.reset().
     */
    private fun startTimeout() {
        CountdownHelper.start(30,
            object : GuideCallback() {

                // The completed check is the only thing that stops a timeout from firing after the
                // run has already produced a result.
                override fun onFinish() {
                    super.onFinish()
                    if (!completed) {
                        timeoutEvent.value = true
                    }
                }
            })
    }

    // 临时图片路径
    private fun createTempImagePath(): String {
        // Builds a path under the app's "imageTemp" directory, named by the current millisecond,
        // such as imageTemp/<millis>.jpg. Two calls in the same millisecond get the same path.
        return FileUtils.getDirPath(
            AppUtils.getApplication(),
            "imageTemp"
        ) + File.separator + System.currentTimeMillis() + ".jpg"
    }

    /**
     * 发起人像抠像 + 下载图片
     *
     * @param path 原图片地址
     * @param previewFlag 是否预览 true: 预览，false: 不预览
     * @param segment 抠图类型
     */
    fun startCutout(
        path: String,
        activity: FragmentActivity,
        previewFlag: Boolean,
        segment: Int?,
        cutoutType: Int?,
    ) {
        // Timestamp for the step-timing logs. The flow and every callback capture it and reassign
        // it after each step, so each log shows the time spent on that step alone.
        var enterCutoutTime = System.currentTimeMillis()
        // Cleared before the countdown starts, so a completed flag left by an earlier run cannot
        // suppress this run's timeout.
        completed = false
        startTimeout()
        // Status 1 marks the start. An error posted right after it, on the empty-path or
        // no-network branch, may replace it before observers run.
        resultData.postValue(CutOutResult(path, 1))
        // The path is a non-null String, so this branch catches only the empty string.
        if (TextUtils.isEmpty(path)) {
            completed = true
            CountdownHelper.reset()
            resultData.postValue(
                CutOutResult(
                    path,
                    3,
                    PHOTO_PATH_ERROR
                )
            )
            return
        }
        // 验证网络
        if (!NetworkChecker.isNetworkAvailable(AppUtils.getApplication())) {
            // Only the network branch also shows a toast; every other failure is reported only
            // through resultData.
            ToastUtil.showToast(AppUtils.getApplication(), R.string.common_network_failed)
            completed = true
            CountdownHelper.reset()
            resultData.postValue(
                CutOutResult(
                    path,
                    3,
                    NET_ERROR
                )
            )
            return
        }
        // The collector runs on the main dispatcher, with no redispatch when already on it. Upload
        // and later callbacks start from there.
        CoroutineScope(Dispatchers.Main.immediate).launch {
            // Emits a single value: the first compressed file, or null when compression returns
            // nothing or throws.
            flow<File?> {
                try {
                    val imgOriginalFile = File(path) //源文件

                    //压缩图片
                    Logger.debugTagged(
                        LOG_TAG,
                        "获得图片地址耗时 ${System.currentTimeMillis() - enterCutoutTime}",
                    )
                    enterCutoutTime = System.currentTimeMillis()
                    // Luban's get() compresses synchronously; flowOn(Dispatchers.IO) keeps this
                    // off the main thread.
                    val images: MutableList<File> = Luban.with(activity)
                        .load(imgOriginalFile)
                        .get()
                    if (images.isNotEmpty()) {
                        Logger.debugTagged(
                            LOG_TAG,
                            "压缩图片耗时 ${System.currentTimeMillis() - enterCutoutTime}"
                        )
                        enterCutoutTime = System.currentTimeMillis()
                        emit(images[0])
                        // The early return skips the emit(null) below, so a successful compression
                        // produces one value only.
                        return@flow
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                // Reached when the list is empty or an exception was caught; the collector turns
                // null into PHOTO_COMPRESSION_ERROR.
                emit(null)
            }.flowOn(Dispatchers.IO).collectLatest { imgFile ->
                com.syridor.common.Logger.debugTagged(LOG_TAG, "imgFile path ${imgFile?.path}")
                // Also rejects a file object whose file no longer exists on disk, not only null.
                if (imgFile == null || !imgFile.exists()) {
                    completed = true
                    CountdownHelper.reset()
                    resultData.postValue(
                        CutOutResult(
                            path,
                            3,
                            PHOTO_COMPRESSION_ERROR
                        )
                    )
                    return@collectLatest
                }

                // 上传压缩后的图片
                FileStorageManager.getInstance().bindLifecycle(activity.toString(), activity)
                FileStorageManager.getInstance()
                    .uploadFile(imgFile, object : TransferCallback {
                        // Upload progress is ignored; only the final callbacks change state.
                        override fun onProgress(requestPath: String, progress: Int) {}

                        override fun onSuccess(requestPath: String, resultPath: String) {
                            // A success callback with an empty remote path is still treated as an
                            // upload failure.
                            if (TextUtils.isEmpty(resultPath)) {
                                completed = true
                                CountdownHelper.reset()
                                resultData.postValue(
                                    CutOutResult(
                                        path,
                                        3,
                                        UPLOAD_ALIYUN_ERROR
                                    )
                                )
                                return
                            }
                            // 删除临时文件
                            if (!TextUtils.equals(imgFile.path, path)) {
                                Logger.debugTagged(
                                    LOG_TAG,
                                    "上传图片耗时 ${System.currentTimeMillis() - enterCutoutTime}"
                                )
                                enterCutoutTime = System.currentTimeMillis()
                                imgFile.deleteRecursively()
                                Logger.debugTagged(
                                    LOG_TAG,
                                    "删除临时文件耗时 ${System.currentTimeMillis() - enterCutoutTime}"
                                )
                            }

                            // 请求扣图
                            enterCutoutTime = System.currentTimeMillis()
                            // The remote path from the upload is sent; a null segment is passed as
                            // -1.
                            ImageCropRequest.requestSegment(
                                resultPath,
                                segment ?: -1,
                                object : ImageCropRequest.Callback {
                                    override fun onError(e: ApiException?) {
                                        // A service error ends the run before the statistics
                                        // event, so the event is logged even though the result is
                                        // already final.
                                        completed = true
                                        CountdownHelper.reset()
                                        resultData.postValue(
                                            CutOutResult(
                                                path,
                                                3,
                                                SERVICE_ERROR
                                            )
                                        )
                                        // Only cutoutType 1 (koubody) and 2 (kouface) log a fail
                                        // event; null or any other value logs nothing.
                                        when (cutoutType) {
                                            1 -> {
                                                val event = PropEvent()
                                                event.pageName = "koubody"
                                                event.type = "make"
                                                event.status = "fail"
                                                CommonStatistics.logEvent(event)
                                            }
                                            2 -> {
                                                val event = PropEvent()
                                                event.pageName = "kouface"
                                                event.type = "make"
                                                event.status = "fail"
                                                CommonStatistics.logEvent(event)
                                            }
                                        }
                                    }

                                    override fun onSuccess(cutoutPath: String) {
                                        Logger.debugTagged(
                                            LOG_TAG,
                                            "请求抠像接口耗时 ${System.currentTimeMillis() - enterCutoutTime}"
                                        )
                                        enterCutoutTime = System.currentTimeMillis()
                                        // The download callbacks report errors with the remote
                                        // cutoutPath rather than the original path, unlike the
                                        // earlier steps.
                                        ImageLoader.downloadFileWithCallback(
                                            activity,
                                            cutoutPath,
                                            object : ImageLoader.FileCallback {
                                                override fun onFailed() {
                                                    completed = true
                                                    CountdownHelper.reset()
                                                    resultData.postValue(
                                                        CutOutResult(
                                                            cutoutPath,
                                                            3,
                                                            DOWNLOAD_PHOTO_ERROR
                                                        )
                                                    )
                                                }

                                                override fun onReady(file: File?) {
                                                    // Set before the file check, so even a missing file
                                                    // counts as a finished run and the timeout stays
                                                    // silent.
                                                    completed = true
                                                    CountdownHelper.reset()
                                                    Logger.debugTagged(
                                                        LOG_TAG,
                                                        "下载扣好的图片耗时 ${System.currentTimeMillis() - enterCutoutTime}"
                                                    )
                                                    // Status 2 is posted only for an existing local
                                                    // file. A null or missing file falls back to
                                                    // GET_CUTOUT_PHOTO_ERROR with the remote path.
                                                    if (file != null && file.exists()) {
                                                        resultData.postValue(
                                                            CutOutResult(
                                                                file.absolutePath,
                                                                2,
                                                                previewFlag = previewFlag
                                                            )
                                                        )
                                                    } else {
                                                        // 处理文件下载失败的情况，可以发送一个错误通知
                                                        resultData.postValue(
                                                            CutOutResult(
                                                                cutoutPath,
                                                                3,
                                                                GET_CUTOUT_PHOTO_ERROR
                                                            )
                                                        )
                                                    }
                                                }
                                            }
                                        )
                                    }
                                }
                            )
                        }

                        // Upload failure reports the same UPLOAD_ALIYUN_ERROR code as the
                        // empty-result case above, so observers cannot tell the two apart.
                        override fun onFailure(requestPath: String) {
                            completed = true
                            CountdownHelper.reset()
                            resultData.postValue(
                                CutOutResult(
                                    path,
                                    3,
                                    UPLOAD_ALIYUN_ERROR
                                )
                            )
                        }
                    })
            }
        }
    }
}

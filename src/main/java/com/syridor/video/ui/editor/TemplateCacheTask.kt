/*
 * Runs videoModel.process on the IO dispatcher for a non-empty path, then dismisses the loading
 * dialog with true. The null emission always happens, so the dialog is dismissed even when the
 * path is empty or videoModel is null.
 */
package com.syridor.video.ui.editor

import android.text.TextUtils
import com.syridor.video.ui.editor.CropTemplateEditActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn

// 处理路径后关闭加载
internal class TemplateCacheTask(
    private val activity: CropTemplateEditActivity,
    private val path: String,
    private val flag: Boolean,
    private val scale: Float
) {

    suspend fun run() {
        val flow = flow<Any?> {
            if (!TextUtils.isEmpty(path)) {
                val model = activity.videoModel
                model?.process(path, flag, scale)
            }
            emit(null)
        }.flowOn(Dispatchers.IO)
        flow.collect {
            activity.dismissLoadingDialog(true)
        }
    }
}

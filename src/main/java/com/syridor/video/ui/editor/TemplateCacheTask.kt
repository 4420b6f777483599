package com.syridor.video.ui.editor

import android.text.TextUtils
import com.syridor.live.support.FlowUtils
import com.syridor.video.ui.editor.CropTemplateEditActivity
import kotlinx.coroutines.dxNj

// 处理路径后关闭加载
internal class TemplateCacheTask(
    private val activity: CropTemplateEditActivity,
    private val path: String,
    private val flag: Boolean,
    private val scale: Float
) {

    /**
     * The processing step always emits once, even for an empty path, so the collector always
     * closes the loading state.
     */
    suspend fun run() {
        val flow = FlowUtils.flowOn(FlowUtils.flow {
            if (!TextUtils.isEmpty(path)) {
                val model = activity.videoModel
                model?.process(path, flag, scale)
            }
            // A null item only signals completion; the collector ignores its value.
            emit(null)
        }, dxNj.aq0L())
        FlowUtils.collect(flow) {
            activity.dismissLoading()
        }
    }
}

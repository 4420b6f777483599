/*
 * Emits a MediaList built from the template path and activity, or null if building it throws an
 * exception.
 */
package com.syridor.video.ui.editor

import com.syridor.live.support.MediaList
import kotlinx.coroutines.flow.FlowCollector

suspend fun FlowCollector<MediaList?>.emitMedia(processing: ProcessingCoroutine) {
    try {
        emit(MediaList(processing.templatePath, processing.activity))
    } catch (e: Exception) {
        e.printStackTrace()
        emit(null)
    }
}

package com.syridor.video.ui.editor

import com.syridor.live.support.MediaList
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn

/**
 * Holds the activity and template path read by emitMedia and handleResult.
 */
class ProcessingCoroutine(val activity: ImageTemplateEditActivity, val templatePath: String) {
    // Builds the template data on the given dispatcher, then hands the result to the UI handler.
    suspend fun run() {
        flow<MediaList?> { emitMedia(this@ProcessingCoroutine) }
            .flowOn(Dispatchers.IO)
            .collect { handleResult(this@ProcessingCoroutine, it) }
    }
}

package com.syridor.video.ui.editor

import com.syridor.live.shared.Flows
import com.syridor.live.support.MediaList
import kotlinx.coroutines.dxNj

/**
 * Holds the activity and template path read by emitMedia and handleResult.
 */
class ProcessingCoroutine(val activity: ImageTemplateEditActivity, val templatePath: String) {
    // Builds the template data on the given dispatcher, then hands the result to the UI handler.
    suspend fun run() {
        Flows.collect(
            Flows.flowOn(
                Flows.flow<MediaList?> { emitMedia(this@ProcessingCoroutine) },
                dxNj.aq0L()
            )
        ) { handleResult(this@ProcessingCoroutine, it) }
    }
}

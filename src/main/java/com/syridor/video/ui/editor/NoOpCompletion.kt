/*
 * Supplies a media-list completion listener whose complete callback does nothing.
 */
package com.syridor.video.ui.editor

import com.syridor.live.support.MediaList

// 替换回调
internal object NoOpCompletion : MediaList.CompletionListener {
    override fun complete() {
        // no-op
    }
}

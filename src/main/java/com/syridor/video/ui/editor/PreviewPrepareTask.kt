/*
 * Builds a preview SXTemplate on the IO dispatcher, then attaches it to the activity's player and
 * updates the activity's UI and fields. The flow emits one template. flowOn moves only the builder
 * block, so the collect block runs in the caller's coroutine context and touches views there. run
 * sets activity.outputPath, duration, frameCount and templatePlayer as side effects.
 */
package com.syridor.video.ui.editor

import android.view.View
import com.shixing.sxvideoengine.SXTemplate
import com.syridor.base.statistics.CommonStatistics
import com.syridor.base.statistics.PropEvent
import com.syridor.common.Logger
import com.syridor.live.support.MediaList
import com.syridor.live.support.TimeFormatter2
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn

// 预加载
internal class PreviewPrepareTask(
    private val templateModel: MediaList,
    private val activity: CropTemplateEditActivity
) {

    suspend fun run() {
        val flow = flow {
            val t = System.currentTimeMillis()
            val template = SXTemplate(activity.templatePath, SXTemplate.TemplateUsage.kForPreview)
            // outputPath is stored on the activity before it is handed to setReplaceableJson, so
            // the activity keeps the same JSON path the template was built from.
            activity.outputPath = templateModel.getReplaceableJson(activity.getEditorCachePath())
            template.setReplaceableJson(activity.outputPath)
            template.setDrawTextCacheDir(activity.getEditorCachePath())
            template.setResolutionRatio(SXTemplate.SXResolutionRatio.Ratio100)
            template.enableSourcePrepare()
            // commit comes after every setter, so the template is committed with all of these
            // settings applied.
            template.commit()

            emit(template)
            Logger.infoTagged("XsCutOutTemplateEditActivity", "run: " + (System.currentTimeMillis() - t))
        }.flowOn(Dispatchers.IO)

        flow.collect { template ->
            activity.duration = template.realDuration()
            // The seek bar's range is the template duration, and its progress is reset to 0 below.
            activity.binding?.seekBar?.max = activity.duration
            // Both values must be positive before dividing, which avoids dividing by zero and
            // leaves the old duration text when the duration is empty.
            if (activity.duration > 0 && templateModel.frameRate > 0) {
                activity.frameCount = (activity.duration / templateModel.frameRate * 1000).toInt()
                activity.binding?.durationText?.text = TimeFormatter2.Companion.format(activity.frameCount)
            }
            // playerSurface is null-safe, so templatePlayer becomes null when the binding is gone.
            activity.templatePlayer = activity.binding?.playerSurface?.setTemplate(template)
            activity.binding?.seekBar?.progress = 0
            activity.pausePlayback()

            val e1 = PropEvent()
            e1.pageName = "all"
            e1.type = "preview"
            e1.eventId = "show"
            CommonStatistics.logEvent(e1)

            val propEvent = PropEvent()
            propEvent.pageName = "koukou"
            propEvent.type = "make"
            propEvent.eventId = "preview"
            CommonStatistics.logEvent(propEvent)

            // Visibility is only written when it differs from the target, so repeated runs make no
            // redundant view updates.
            if (activity.binding?.coverLayout?.visibility != View.GONE) {
                activity.binding?.coverLayout?.visibility = View.GONE
            }
            if (activity.binding?.surfaceContainer?.visibility != View.VISIBLE) {
                activity.binding?.surfaceContainer?.visibility = View.VISIBLE
            }

            // The loading indicator is dismissed only after the surface is visible and the player
            // is paused.
            activity.dismissLoading()
            activity.showRenderGuide()
        }
    }

}

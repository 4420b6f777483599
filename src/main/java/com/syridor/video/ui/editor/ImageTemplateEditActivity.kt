package com.syridor.video.ui.editor

import android.text.TextUtils
import android.view.View
import androidx.lifecycle.Observer
import com.shixing.sxvideoengine.SXTemplate
import com.syridor.base.statistics.CommonStatistics
import com.syridor.base.statistics.PropEvent
import com.syridor.common.Logger
import com.syridor.live.support.MediaItem
import com.syridor.live.support.MediaList
import com.syridor.live.support.TimeFormatter2
import com.syridor.live.support.ToastUtil
import com.syridor.ve.R
import com.syridor.video.bean.CutOutResult
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn

class ImageTemplateEditActivity {

    internal inner class CutOutObserver : Observer<CutOutResult?> {
        override fun onChanged(result: CutOutResult?) {
            if (result == null) {
                return
            }
            // Statuses other than 2 and 3 fall through and change nothing.
            when (result.status) {
                // cut-out failed
                3 -> {
                    ToastUtil.show(this@ImageTemplateEditActivity, R.string.xs_cut_out_fail)
                    dismissLoadingFor(false)
                }
                // cut-out finished
                2 -> {
                    if (result.isBatch) {
                        val processor: MediaList? = getMediaProcessor()
                        val model: List<MediaItem>? = templateEntity?.getMediaList()
                        // A missing processor, a missing list or an empty list counts as a
                        // failure, so the loading state never stays open.
                        if (null == processor || null == model || model.isEmpty()) {
                            dismissLoadingFor(false)
                            ToastUtil.show(this@ImageTemplateEditActivity, R.string.xs_cut_out_fail)
                        } else {
                            ToastUtil.show(this@ImageTemplateEditActivity, R.string.xs_cut_out_success)
                            // Only the first item gets the cut-out path, and index 0 alone is
                            // passed to applyMediaList. The emptiness check above is what makes
                            // model[0] valid.
                            model[0].path = result.getResultPath()
                            processor.applyMediaList(
                                model, mutableListOf(
                                    0
                                ), object : MediaList.CompletionListener {
                                    override fun complete() {
                                        if (!canMakeInOneButton()) {
                                            resetEditorFor(false)
                                        } else {
                                            showGuideMaskFor(true)
                                            dismissLoadingFor(false)
                                        }
                                    }
                                })
                        }
                    } else {
                        ToastUtil.show(this@ImageTemplateEditActivity, R.string.xs_cut_out_success)
                        processMediaPathFor(result.getResultPath())
                    }
                }
            }
        }
    }

    private object NoOpCompletion : MediaList.CompletionListener {
        override fun complete() {
        }
    }

    private suspend fun cacheTemplate(path: String, flag: Boolean, value: Float) {
        // Emits exactly one value, so the loading dismissal runs once after the IO work, even when
        // the path is empty and nothing is cached.
        flow<Void?> {
            if (!TextUtils.isEmpty(path)) {
                mediaModel?.cacheResource(path, flag, value)
            }
            emit(null)
        }.flowOn(Dispatchers.IO).collect {
            dismissLoadingFor(false)
        }
    }

    private suspend fun loadTemplatePreview(templateModel: MediaList) {
        flow<SXTemplate> {
            val startTime = System.currentTimeMillis()
            val template: SXTemplate = SXTemplate(
                templatePath,
                SXTemplate.TemplateUsage.kForPreview
            )
            // outputPath must be set before setReplaceableJson and commit, because the template
            // reads that JSON.
            outputPath = templateModel.getReplaceableJson(editorCachePath)
            template.setReplaceableJson(outputPath)
            template.setDrawTextCacheDir(editorCachePath)
            template.setResolutionRatio(SXTemplate.SXResolutionRatio.Ratio100)
            template.enableSourcePrepare()
            template.commit()
            emit(template)
            Logger.infoTagged("TemplateEditActivity", "run: " + (System.currentTimeMillis() - startTime))
        }.flowOn(Dispatchers.IO).collect { t ->
            this.progressMax = t.realDuration()
            binding?.seekBar?.setMax(progressMax)

            // Both checks keep the division above zero. Without them the total label keeps its old
            // value.
            if (progressMax > 0) {
                if (templateModel.duration > 0) {
                    // Template duration over model duration, scaled by 1000. For example, 150 and
                    // 25 give 6.0 × 1000 = 6000 ms for the total label.
                    val value = progressMax.toFloat() / templateModel.duration.toFloat() * 1000f
                    durationMs = value.toInt()
                    binding?.tvTotal?.setText(TimeFormatter2.format(durationMs))
                }
            }
            templatePlayer = binding?.playerSurfaceView?.setTemplate(t)

            binding?.seekBar?.setProgress(0)

            pausePlaybackFor()

            var event: PropEvent = PropEvent()
            event.pageName = "all"
            event.type = "preview"
            event.eventId = "show"

            CommonStatistics.logEvent(event)

            event = PropEvent()
            event.pageName = "kadian"
            event.type = "make"
            event.eventId = "preview"

            CommonStatistics.logEvent(event)

            // Visibility is written only when it differs from the target.
            if (binding?.llEditViewContainer?.getVisibility() != View.GONE) {
                binding?.llEditViewContainer?.setVisibility(View.GONE)
            }
            if (binding?.surfaceContainer?.getVisibility() != View.VISIBLE) {
                binding?.surfaceContainer?.setVisibility(View.VISIBLE)
            }
            dismissDialogFor(true)
            showBalloonGuide()
            showRenderGuide()
        }
    }
}

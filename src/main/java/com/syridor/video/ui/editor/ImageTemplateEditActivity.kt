/*
 * Drives an editor screen that fills a template's media slots, previews the result and hands it on
 * to rendering. initView reads the template entity from the intent, wires the clicks and the
 * cut-out observer, and passes this activity and the template path to ProcessingCoroutine;
 * bindTemplate stores the media list that every later step reads. Replacing one slot goes to the
 * media picker (request 2000), then to the clip screen (request 2) for videos, to a cut-out, or
 * straight to cacheTemplate. Previewing builds an SXTemplate from the media's replaceable JSON on
 * the IO dispatcher, and the render button passes that same JSON path on, so a render always
 * follows a preview.
 */
package com.syridor.video.ui.editor

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.webkit.MimeTypeMap
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import com.shixing.sxve.ui.EditPageListener
import com.shixing.sxve.ui.VideoClipActivity
import com.shixing.sxvideoengine.SXTemplate
import com.shixing.sxvideoengine.SXTemplatePlayer
import com.syridor.base.application.Router
import com.syridor.base.databinding.DataBindingActivity
import com.syridor.live.support.CutoutViewModel
import com.syridor.live.support.LoadResult
import com.syridor.live.support.MimeChecker
import com.syridor.live.support.VideoEditBinding
import com.syridor.media.ui.SelectMediaActivity
import com.syridor.video.bean.ITemplateEntity
import com.syridor.video.ui.VideoRenderActivity
import com.syridor.video.widget.GuideTipView
import java.io.File
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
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

/**
 * The image ("kadian") template editor: one template view per asset group, paged with previous /
 * next, the picked media put into the template's slots, an optional server cut-out of the first
 * image, then an SX preview and the render screen.
 */
class ImageTemplateEditActivity : DataBindingActivity(), EditPageListener, View.OnClickListener {

    companion object {
        /**
         * Lives in the companion, so one value is shared by every launch in the process; it only
         * moves forward when a launch actually goes through.
         */
        private var lastLaunchTime = 0L

        /** Opens the editor for a template whose picked media are in model.mediaList; repeated taps within 900 ms are ignored. */
        fun launch(ctx: Context, model: ITemplateEntity?) {
            val now = System.currentTimeMillis()
            // With launches at 1000 and 1500 ms the second is dropped (500 is not above 900); one
            // at 2000 ms opens, since 1000 exceeds 900.
            if (now - lastLaunchTime > 900) {
                lastLaunchTime = now
                val intent = Intent(ctx, ImageTemplateEditActivity::class.java)
                intent.putExtra("TemplateEntity", model)
                // Starting an activity from a non-Activity context requires FLAG_ACTIVITY_NEW_TASK
                // on Android.
                if (ctx !is android.app.Activity) {
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                }
                ctx.startActivity(intent)
            }
        }
    }

    internal var binding: VideoEditBinding? = null
    internal var templateEntity: ITemplateEntity? = null
    internal var templatePath: String? = null
    /**
     * Path of the replaceable JSON written by loadTemplatePreview; the render button sends it to
     * VideoRenderActivity.
     */
    internal var outputPath: String = ""
    /**
     * Set only by loadTemplatePreview; null until the first preview and again after onDestroy.
     */
    internal var templatePlayer: SXTemplatePlayer? = null
    internal var templateController: PageController? = null
    /**
     * When true, the next button skips paging and goes straight to the preview.
     */
    internal var isSingleGroup = false
    /**
     * One view per asset group; the view at index i is the one shown on page i + 1.
     */
    internal val templateViews = ArrayList<View>()
    private var mediaList: MediaList? = null
    /** The slot whose media is being replaced. */
    private var mediaModel: LoadResult? = null
    /**
     * Seek bar maximum, taken from the committed template's realDuration.
     */
    private var progressMax = 0
    private var durationMs = 0
    /**
     * Only one tip is kept; showGuide dismisses the old one before making a new one.
     */
    private var guideView: GuideTipView? = null
    private val cutoutViewModel: CutoutViewModel by lazy {
        // Created on first use, which is the observe call in initView, and kept by this activity's
        // ViewModel store.
        ViewModelProvider(this, ViewModelProvider.NewInstanceFactory()).get(CutoutViewModel::class.java)
    }

    /** The editor's cache folder inside the external cache ("" without external storage). */
    internal val editorCachePath: String
        get() {
            val dir = externalCacheDir ?: return ""
            val edit = File(dir, "editorVideo")
            // Checked on every read, so the folder is recreated if it has been deleted since the
            // last access.
            if (!edit.exists()) {
                edit.mkdirs()
            }
            return edit.path
        }

    override fun initView(savedInstanceState: Bundle?) {
        binding = DataBindingUtil.setContentView(this, R.layout.xs_activity_template_edit)
        // A missing or absent extra leaves both the entity and templatePath null.
        templateEntity = intent?.getSerializableExtra("TemplateEntity") as ITemplateEntity?
        templatePath = templateEntity?.templatePath
        templateController = PageController()
        binding?.tvClose?.setOnClickListener(this)
        binding?.btnRender?.setOnClickListener(this)
        binding?.btnPlayOrPause?.setOnClickListener(this)
        binding?.previousText?.setOnClickListener(this)
        binding?.nextText?.setOnClickListener(this)
        // Registered before loading starts so a cut-out started from onTemplateViewsReady has a
        // listener.
        cutoutViewModel.result.observe(this, CutOutObserver())
        // Set before any SXTemplate is built in this screen.
        SXTemplate.setFontFolder(getExternalFilesDir("fonts")?.path)
        showLoading()
        // Main.immediate runs the coroutine at once when already on the main thread instead of
        // posting it.
        CoroutineScope(Dispatchers.Main.immediate).launch {
            ProcessingCoroutine(this@ImageTemplateEditActivity, templatePath.orEmpty()).run()
        }
    }

    /**
     * Read by CutOutObserver to put the cut-out image back into the first slot.
     */
    internal fun getMediaProcessor(): MediaList? = mediaList

    internal fun bindTemplate(media: MediaList) {
        mediaList = media
    }

    /** Puts the picked media into their slots, then starts the cut-out of the first one when the template asks for it. */
    internal fun onTemplateViewsReady() {
        val entity = templateEntity
        val processor = mediaList
        val medias = entity?.mediaList
        if (entity == null || processor == null || medias.isNullOrEmpty()) {
            dismissLoadingFor(false)
            return
        }
        // Without a selectPositionList every media goes to its own index, e.g. three media fill
        // positions 0, 1 and 2; NoOpCompletion means nothing waits for this.
        processor.applyMediaList(medias, entity.selectPositionList ?: medias.indices.toList(), NoOpCompletion)
        // Passes true so the observer takes its previewFlag branch and updates the first slot in
        // place; the picker path passes false.
        if (entity.segmentImageType > 0 && !TextUtils.isEmpty(medias[0].path)) {
            cutoutViewModel.startCutout(medias[0].path, this, true, entity.templateId, entity.segmentImageType)
        } else if (canMakeInOneButton()) {
            showGuideMaskFor(true)
            dismissLoadingFor(false)
        } else {
            dismissLoadingFor(false)
        }
    }

    internal fun onBackRequested() {
        finish()
    }

    internal fun canMakeInOneButton(): Boolean = templateEntity?.supportOneButtonMake() == true

    internal fun dismissLoadingFor(justDismiss: Boolean) {
        // The only call to dismissLoading in the class; dismissDialogFor and all other dismissals
        // go through here.
        dismissLoading()
    }

    internal fun dismissDialogFor(justDismiss: Boolean) {
        dismissLoadingFor(justDismiss)
    }

    /** Back to the editing pages: the preview is stopped and hidden. */
    internal fun resetEditorFor(showLoading: Boolean) {
        // Stops rather than pauses, so the next preview starts from a freshly built template.
        templatePlayer?.stop()
        binding?.btnPlayOrPause?.isSelected = false
        binding?.surfaceContainer?.visibility = View.GONE
        binding?.llEditViewContainer?.visibility = View.VISIBLE
        if (!showLoading) {
            dismissLoadingFor(false)
        }
    }

    /** Points at the render button: this template can be made in one tap. */
    internal fun showGuideMaskFor(show: Boolean) {
        if (show) {
            showGuide("一键生成视频")
        }
    }

    /**
     * Used for images, so the clip options are fixed at not muted and a start of 0.
     */
    internal fun processMediaPathFor(path: String) {
        CoroutineScope(Dispatchers.Main.immediate).launch { cacheTemplate(path, false, 0f) }
    }

    internal fun pausePlaybackFor() {
        templatePlayer?.pause()
        // Keeps the play button's selected state in step with the player.
        binding?.btnPlayOrPause?.isSelected = false
    }

    internal fun showBalloonGuide() {
        binding?.tvPlay?.visibility = View.VISIBLE
    }

    internal fun showRenderGuide() {
        showGuide("点击生成视频")
    }

    private fun showGuide(text: String) {
        // The tip is anchored to the render button's top edge; without a binding nothing is shown.
        val button = binding?.btnRender ?: return
        guideView?.dismiss()
        guideView = GuideTipView(this).also { it.guideType = 3 }
        guideView?.show(button.top, text)
    }

    override fun getFontPath(): String = ""

    override fun onSelectMedia(model: LoadResult?) {
        // Remembered so onActivityResult and cacheTemplate know which slot the picked media
        // replaces.
        mediaModel = model
        val options = Bundle()
        options.putInt("limitMediaCount", 1)
        options.putString("from", ImageTemplateEditActivity::class.java.simpleName)
        options.putSerializable("TemplateEntity", templateEntity)
        options.putBoolean("singleMediaPick", true)
        // 2000 is the request code onActivityResult matches for this picker.
        Router.instance.startActivityForResult(this, SelectMediaActivity::class.java, options, 2000)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Cancelled pickers and clip screens change nothing.
        if (resultCode != RESULT_OK) return
        if (requestCode == 2000) {
            val path = data?.getStringExtra("path")
            val model = mediaModel
            // A result with no path, or with no remembered slot, is dropped.
            if (path.isNullOrEmpty() || model == null) return
            // The MIME type comes from the text after the last dot; a path without a dot gives an
            // empty extension.
            val mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(path.substringAfterLast('.', ""))
            if (MimeChecker.isVideo(mimeType)) {
                val frameRate = mediaList?.frameRate ?: 25
                // Clip length is model.duration divided by the media list's frame rate (25 when
                // there is none), e.g. 100 / 25 gives 4; its result returns under request code 2.
                VideoClipActivity.start(this, model.size.width, model.size.height, (model.duration / frameRate).toFloat(), path, 2)
            } else if ((templateEntity?.segmentImageType ?: 0) > 0) {
                showLoading()
                cutoutViewModel.startCutout(path, this, false, templateEntity?.templateId, templateEntity?.segmentImageType)
            } else {
                showLoading()
                processMediaPathFor(path)
            }
        } else if (requestCode == 2) {
            val path = data?.getStringExtra("path").orEmpty()
            showLoading()
            // The clipped path plus its mute flag and start time go into the slot's process call.
            CoroutineScope(Dispatchers.Main.immediate).launch { cacheTemplate(path, data?.getBooleanExtra("mute", false) == true, data?.getFloatExtra("start_time", 0f) ?: 0f) }
        }
    }

    override fun onClick(view: View?) {
        // Clicks before the layout is bound are ignored.
        val b = binding ?: return
        when (view) {
            b.tvClose -> onBackPressed()
            // On page 1 this asks for page 0, which show ignores.
            b.previousText -> templateController?.show(templateController!!.page - 1)
            b.nextText -> {
                val controller = templateController
                // From the last page, or with a single group, next opens the preview instead of
                // paging.
                if (isSingleGroup || controller == null || controller.page >= controller.count) {
                    startPreview()
                } else {
                    controller.show(controller.page + 1)
                }
            }
            b.btnRender -> {
                // The surface is only made visible by loadTemplatePreview after outputPath is set,
                // so render never runs before a preview.
                if (b.surfaceContainer.visibility == View.VISIBLE) {
                    guideView?.dismiss()
                    VideoRenderActivity.startActivity(this, outputPath, 1, templateEntity)
                } else {
                    startPreview()
                }
            }
            b.btnPlayOrPause -> {
                val player = templatePlayer ?: return
                // The button's selected state marks playback, cleared by pausePlaybackFor.
                if (player.isPlaying) pausePlaybackFor() else {
                    player.start()
                    b.btnPlayOrPause.isSelected = true
                }
            }
        }
    }

    override fun onBackPressed() {
        // From the preview, back returns to the editing pages.
        if (binding?.surfaceContainer?.visibility == View.VISIBLE) {
            resetEditorFor(false)
        } else {
            super.onBackPressed()
        }
    }

    private fun startPreview() {
        // Without loaded media there is nothing to preview, and no loading is shown.
        val processor = mediaList ?: return
        showLoading()
        CoroutineScope(Dispatchers.Main.immediate).launch { loadTemplatePreview(processor) }
    }

    override fun onDestroy() {
        // Playback is stopped before the media list is released, and both before the activity is
        // torn down.
        templatePlayer?.stop()
        templatePlayer = null
        mediaList?.release()
        super.onDestroy()
    }

    /** Shows one group page at a time (numbered from 1) and its "i/n" label. */
    internal inner class PageController {
        var page = 1
        var count = 0

        fun bind(media: MediaList) {
            count = media.groupCount
            page = 1
            updateLabel()
        }

        fun show(target: Int) {
            // Out-of-range pages are ignored; with count 3 on page 3, show(4) does nothing.
            if (target < 1 || target > count) return
            page = target
            // Only the current page's view is visible; the rest are GONE.
            templateViews.forEachIndexed { index, view -> view.visibility = if (index == page - 1) View.VISIBLE else View.GONE }
            updateLabel()
        }

        private fun updateLabel() {
            // Page 2 of 3 reads "2/3"; on page 1 the previous button is INVISIBLE, so it keeps its
            // layout space.
            binding?.pageIndexText?.text = "$page/$count"
            binding?.previousText?.visibility = if (page > 1) View.VISIBLE else View.INVISIBLE
        }
    }

    internal inner class CutOutObserver : Observer<CutOutResult?> {
        override fun onChanged(result: CutOutResult?) {
            if (result == null) {
                return
            }
            // Other statuses, and null results, change nothing.
            when (result.status) {
                // cut-out failed
                3 -> {
                    ToastUtil.show(this@ImageTemplateEditActivity, R.string.xs_cut_out_fail)
                    dismissLoadingFor(false)
                }
                // cut-out finished
                2 -> {
                    // Set for the automatic cut-out from onTemplateViewsReady; picker cut-outs
                    // take the else branch.
                    if (result.previewFlag) {
                        val processor: MediaList? = getMediaProcessor()
                        val model: List<MediaItem>? = templateEntity?.getMediaList()
                        if (null == processor || null == model || model.isEmpty()) {
                            dismissLoadingFor(false)
                            ToastUtil.show(this@ImageTemplateEditActivity, R.string.xs_cut_out_fail)
                        } else {
                            ToastUtil.show(this@ImageTemplateEditActivity, R.string.xs_cut_out_success)
                            // Overwrites the entity's first media path, then re-applies only
                            // position 0.
                            model[0].path = result.resultPath
                            processor.applyMediaList(
                                model, mutableListOf(
                                    0
                                ), object : MediaList.CompletionListener {
                                    override fun complete() {
                                        // Templates without one-tap making go back to the edit
                                        // pages; the others keep the edit pages and point at the
                                        // render button.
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
                        processMediaPathFor(result.resultPath)
                    }
                }
            }
        }
    }

    /**
     * Completion for the initial fill, where no follow-up step is needed.
     */
    private object NoOpCompletion : MediaList.CompletionListener {
        override fun complete() {
        }
    }

    private suspend fun cacheTemplate(path: String, flag: Boolean, value: Float) {
        // Emits a single null so the collector runs exactly once on the main thread after the IO
        // work, even when the path is empty or no slot is remembered.
        flow<Void?> {
            if (!TextUtils.isEmpty(path)) {
                mediaModel?.process(path, flag, value)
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
            // The JSON must be written before setReplaceableJson; its path is stored for the
            // render button.
            outputPath = templateModel.getReplaceableJson(editorCachePath)
            template.setReplaceableJson(outputPath)
            template.setDrawTextCacheDir(editorCachePath)
            template.setResolutionRatio(SXTemplate.SXResolutionRatio.Ratio100)
            template.enableSourcePrepare()
            // Committed after all settings, and before the template leaves the IO dispatcher.
            template.commit()
            emit(template)
            Logger.infoTagged("TemplateEditActivity", "run: " + (System.currentTimeMillis() - startTime))
        }.flowOn(Dispatchers.IO).collect { t ->
            this.progressMax = t.realDuration()
            binding?.seekBar?.setMax(progressMax)

            if (progressMax > 0) {
                // Guards the division; for progressMax 250 and duration 25 the total label gets
                // 250 / 25 * 1000 = 10000.
                if (templateModel.duration > 0) {
                    val value = progressMax.toFloat() / templateModel.duration.toFloat() * 1000f
                    durationMs = value.toInt()
                    binding?.tvTotal?.setText(TimeFormatter2.format(durationMs))
                }
            }
            // The surface view hands back the player that drives this template.
            templatePlayer = binding?.playerSurfaceView?.setTemplate(t)

            binding?.seekBar?.setProgress(0)

            // The preview starts paused, with the play button unselected.
            pausePlaybackFor()

            // Two events are logged per preview: a generic preview show and a "kadian" make
            // preview.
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

            // Swaps the edit pages for the preview surface, which is what onBackPressed and the
            // render button check.
            if (binding?.llEditViewContainer?.getVisibility() != View.GONE) {
                binding?.llEditViewContainer?.setVisibility(View.GONE)
            }
            if (binding?.surfaceContainer?.getVisibility() != View.VISIBLE) {
                binding?.surfaceContainer?.setVisibility(View.VISIBLE)
            }
            // Loading is dismissed only after the surface is shown, then the play and render hints
            // appear.
            dismissDialogFor(true)
            showBalloonGuide()
            showRenderGuide()
        }
    }
}

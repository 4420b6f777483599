/*
 * Runs the editing screen for a cutout video template. It builds the template's views, cuts out
 * the user's media and previews the result, then hands off to rendering. On creation it reads an
 * ITemplateEntity from the intent and builds a MediaList on an IO thread through loadTemplate. It
 * adds one TemplateView per asset group and then starts CutoutViewModel.startCutout on the
 * template's first media path; results arrive through ResultObserver. Replacing media goes through
 * SelectMediaActivity (request 2000): images are cut out again, and videos pass through
 * VideoClipActivity (request 2) and then TemplateCacheTask. The render button and close view share
 * a tag: state 1 prepares a preview through PreviewPrepareTask, and the next tap opens
 * VideoRenderActivity. The internal fields are shared with the loadTemplate extension and with the
 * tasks that receive this activity.
 */
package com.syridor.video.ui.editor

import android.content.Context
import android.graphics.Color
import android.view.Gravity
import android.view.ViewGroup
import android.widget.FrameLayout
import com.shixing.sxve.ui.AdjustListener
import com.shixing.sxve.ui.view.TemplateView
import com.syridor.base.statistics.CommonStatistics
import com.syridor.base.statistics.PropEvent
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.view.ViewOutlineProvider
import android.webkit.MimeTypeMap
import android.widget.SeekBar
import androidx.annotation.RequiresApi
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import com.shixing.sxve.ui.EditPageListener
import com.shixing.sxve.ui.VideoClipActivity
import com.shixing.sxvideoengine.SXTemplate
import com.shixing.sxvideoengine.SXTemplatePlayer
import com.syridor.base.application.ActivityTracker
import com.syridor.base.application.Router
import com.syridor.base.databinding.DataBindingActivity
import com.syridor.common.AppUtils
import com.syridor.common.Logger
import com.syridor.live.support.AssetConfig
import com.syridor.live.support.CountdownHelper
import com.syridor.live.support.CutOutTemplateEditBinding
import com.syridor.live.support.CutoutViewModel
import com.syridor.live.support.GuideCallback
import com.syridor.live.support.LoadResult
import com.syridor.live.support.MediaList
import com.syridor.live.support.MimeChecker
import com.syridor.live.support.PageTracker
import com.syridor.live.support.PlayTimeFormatter
import com.syridor.live.support.PrefsUtil
import com.syridor.live.support.StatusBarUtils
import com.syridor.live.support.TextOverlayAsset
import com.syridor.live.support.ToastUtil
import com.syridor.media.ui.SelectMediaActivity
import com.syridor.video.bean.ITemplateEntity
import com.syridor.video.ui.VideoRenderActivity
import com.syridor.video.widget.GuideTipView
import com.syridor.video.widget.MediaDialog
import com.syridor.video.widget.MediaDialogListener
import com.syridor.video.widget.RenderTipDialog
import com.syridor.ve.R
import eightbitlab.com.blurview.HuG6
import java.io.File
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn

/**
 * The activity registers itself as click listener for its own views and passes itself to
 * MediaDialog.create, startCutout and the task objects, so those callbacks all come back into this
 * instance.
 */
class CropTemplateEditActivity : DataBindingActivity(), EditPageListener, View.OnClickListener, MediaDialogListener {


    /**
     * Obtained through ViewModelProvider with this activity as owner, so the same CutoutViewModel
     * instance survives configuration changes; NewInstanceFactory needs a no-argument constructor.
     */
    private val viewModelHolder: CutoutViewModel by lazy {
        ViewModelProvider(this, ViewModelProvider.NewInstanceFactory()).get(CutoutViewModel::class.java)
    }
    /**
     * Path last sent for cutout, reused by onCancel to retry or restore the media.
     */
    private var selectedPath: String = ""
    internal var outputPath: String = ""
    /**
     * True when the cutout came from the template's own first media (processMedia), false when the
     * user picked an image; onCancel branches on this.
     */
    private var hasSelectedMedia = false
    internal var templatePlayer: SXTemplatePlayer? = null
    internal var templatePath: String? = null
    internal var templateEntity: ITemplateEntity? = null
    internal var binding: CutOutTemplateEditBinding? = null
    internal var videoModel: LoadResult? = null
    private var mediaDialog: MediaDialog? = null
    internal var mediaProcessor: MediaList? = null
    private var guideView: GuideTipView? = null
    /**
     * frameCount and duration must both be positive before the progress callback writes a time
     * label.
     */
    internal var frameCount: Int = 0
    internal var duration: Int = 0
    /**
     * Limits the render guide to one showing per activity instance.
     */
    private var guideShown: Boolean = false

    companion object LAUNCHER {
        private const val LOG_TAG = "XsCutOutTemplateEditActivity"
        private const val STATE_ACTIVE = 2
        private const val STATE_INACTIVE = 2
        private const val STATUS_NEXT = 1
        private const val STATUS_DEFAULT = 1

        /**
         * Held in the companion, so the debounce applies across all callers and instances in the
         * process.
         */
        private var lastClickTime: Long = 0L

        // Ignores launches that follow the previous one within 900 ms
        fun startActivity(context: Context, tempModel: ITemplateEntity?) {
            val currentTime = System.currentTimeMillis()
            // Example: a launch at 1000 ms followed by one at 1500 ms gives 500, which is not
            // above 900, so the second launch is dropped; a gap of exactly 900 is dropped too.
            if (currentTime - lastClickTime > 900) {
                lastClickTime = currentTime
                val intent = Intent(context, CropTemplateEditActivity::class.java)
                // The key "TemplateEntity" is read back in initView with getSerializableExtra.
                intent.putExtra("TemplateEntity", tempModel)
                context.startActivity(intent)
            }
        }
    }

    fun isBlurEnabled(): Boolean {
        return true
    }

    override fun onTextAssetChanged(model: TextOverlayAsset?) {
    }

    /**
     * Runs after loadTemplate has built the views; without template media the media dialog, if
     * open, switches to its error state instead of starting a cutout.
     */
    internal fun prepareTemplate() {
        templateEntity?.let { entity ->
            val medias = entity.mediaList
            if (!medias.isNullOrEmpty()) {
                processMedia()
            } else {
                dismissLoadingDialog(false)
            }
        } ?: dismissLoadingDialog(false)
    }

    /**
     * Remembers which LoadResult slot is being replaced, then opens a single-media picker whose
     * result comes back to onActivityResult under request code 2000.
     */
    override fun onSelectMedia(model: LoadResult?) {
        videoModel = model
        val options = Bundle()
        options.putInt("limitMediaCount", 1)
        options.putString("from", CropTemplateEditActivity::class.java.simpleName)
        options.putSerializable("TemplateEntity", templateEntity)
        options.putBoolean("singleMediaPick", true)
        options.putInt("MediaType", 2)
        Router.instance.startActivityForResult(this, SelectMediaActivity::class.java, options, 2000)
    }

    /**
     * Returns the path of the first configured font model, or an empty string when none are
     * configured.
     */
    override fun getFontPath(): String {
        val models = AssetConfig.instance.fontModels
        return if (models != null && models.isNotEmpty()) {
            models[0].path
        } else ""
    }

    /**
     * A back action closes the screen. Otherwise the last media is restored: for template media,
     * slot 0 gets selectedPath again and is reprocessed. For a user-picked image, processPath
     * applies it. If the processor, entity or media list is missing in the first case, nothing
     * happens.
     */
    override fun onCancel(isback: Boolean) {
        if (isback) {
            finish()
            return
        } else if (hasSelectedMedia) {
            val processor = mediaProcessor
            val entity = templateEntity
            if (processor != null && entity != null) {
                val medias = entity.mediaList
                if (medias != null && medias.isNotEmpty()) {
                    medias[0].setPath(selectedPath)
                    processor.process(medias, mutableListOf(0)) { }
                    return
                }
            }
        } else {
            processPath(selectedPath)
        }
    }

    override fun onChangePhoto() {
        finish()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // -1 is Activity.RESULT_OK.
        if (requestCode == 2000 && resultCode == -1) {
            val path = data?.getStringExtra("path")
            if (path.isNullOrEmpty()) return
            // The extension is taken after the last dot: "/x/a.b.jpg" gives "jpg", and a path
            // without a dot gives an empty extension for the MIME lookup.
            val dotIndex = path.lastIndexOf(".")
            var extension = ""
            if (dotIndex >= 0) {
                extension = path.substring(dotIndex + 1)
            }
            val mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension)
            val model = videoModel
            val processor = mediaProcessor
            if (model != null && processor != null) {
                if (MimeChecker.isImage(mimeType)) {
                    if (!isMediaDialogShowing()) {
                        showLoadingDialog(path)
                    }
                    selectedPath = path
                    // Marks the cutout as user-picked, so a later onCancel applies selectedPath
                    // through processPath.
                    hasSelectedMedia = false
                    val viewModel = getViewModel()
                    viewModel.startCutout(path, this, false, templateEntity?.templateId, templateEntity?.segmentImageType)
                } else if (MimeChecker.isVideo(mimeType)) {
                    val size = model.size
                    // Sends the slot's width, height and its duration divided by the processor
                    // frame rate to the clip screen, which answers under request code 2, handled
                    // below.
                    VideoClipActivity.start(this, size.width, size.height, (model.duration / processor.frameRate).toFloat(), path, 2)
                } else {
                    Logger.debugTagged(LOG_TAG, "unknown mime type: $path")
                }
            }
        } else if (requestCode == 2 && resultCode == -1) {
            val path = data?.getStringExtra("path")
            val mute = data?.getBooleanExtra("mute", false)!!
            // start_time defaults to 0 when the extra is absent.
            val startTime = data.getFloatExtra("start_time", 0f)
            addVideoClip(path, mute, startTime)
        }
    }

    /**
     * In state 1 the screen closes. Otherwise the guide, the player and the button are all
     * returned to state 1.
     */
    override fun onBackPressed() {
        val closeView = binding?.closeView
        if (closeView != null) {
            if (closeView.tag == 1) { // STATUS_NEXT
                super.onBackPressed()
            } else {
                dismissGuide()
                resetPlayer()
                updateRenderButton(STATUS_NEXT)
            }
        } else {
            super.onBackPressed()
        }
    }

    override fun onClick(view: View?) {
        when (view?.id) {
            R.id.tv_close -> onBackPressed()
            R.id.btn_render -> {
                // A tag of 1 builds the preview and moves the button to state 2. Any other tag
                // opens the render screen; outputPath is resolved only once and reused on later
                // taps.
                if (view?.tag == 1) {
                    startRender()
                    updateRenderButton(2) // render state
                } else {
                    dismissGuide()
                    if (TextUtils.isEmpty(outputPath)) {
                        outputPath = mediaProcessor?.resolvePath(getEditorCachePath()).toString()
                    }
                    VideoRenderActivity.startActivity(this, outputPath, 2, templateEntity)
                }
            }
            R.id.btn_play_or_pause, R.id.surface_container -> togglePlayback()
        }
    }

    private fun isMediaDialogShowing(): Boolean {
        return mediaDialog?.isShowing == true
    }

    /**
     * Bails out and closes the dialogs when no slot is being replaced or the path is empty.
     * Otherwise TemplateCacheTask runs from the main dispatcher, starting immediately when already
     * on the main thread.
     */
    private fun addVideoClip(path: String?, mute: Boolean, startTime: Float) {
        if (videoModel == null || TextUtils.isEmpty(path)) {
            dismissLoadingDialog(false)
            return
        }
        CoroutineScope(Dispatchers.Main.immediate).launch {
            TemplateCacheTask(this@CropTemplateEditActivity, path.orEmpty(), mute, startTime).run()
        }
    }

    /**
     * The path is set on the slot on an IO thread; the single emitted null only signals
     * completion, after which the media dialog closes without an error.
     */
    internal fun processPath(path: String?) {
        if (videoModel == null || TextUtils.isEmpty(path)) {
            dismissLoadingDialog(false)
            return
        }
        CoroutineScope(Dispatchers.Main.immediate).launch {
            flow {
                videoModel?.setPath(path)
                emit(null)
            }.flowOn(Dispatchers.IO)
                .collect {
                    dismissLoadingDialog(true)
                }
        }
    }

    /**
     * true simply closes an open media dialog, and false keeps it open in its error state for the
     * template's segmentImageType; the base loading indicator is dismissed in both cases.
     */
    internal fun dismissLoadingDialog(justDismiss: Boolean) {
        mediaDialog?.let { dialog ->
            if (dialog.isShowing) {
                if (justDismiss) {
                    dialog.dismiss()
                } else {
                    dialog.showError(templateEntity?.segmentImageType)
                }
            }
        }
        dismissLoading()
    }

    /**
     * Pausing through togglePlayback first keeps the play button and blur overlay in step before
     * the player is stopped and the cover replaces the surface.
     */
    private fun resetPlayer() {
        templatePlayer?.let { player ->
            if (player.isPlaying) {
                togglePlayback()
            }
            player.stop()
            binding?.seekBar?.progress = 0
        }
        binding?.coverLayout?.visibility = View.VISIBLE
        if (binding?.surfaceContainer?.visibility != View.GONE) {
            binding?.surfaceContainer?.visibility = View.GONE
        }
    }

    /**
     * A visible surface means a preview is already showing, so only the loading indicator is
     * cleared. A preview is prepared only when the template file exists and a media processor is
     * loaded.
     */
    private fun startRender() {
        val visibility = binding?.surfaceContainer?.visibility
        if (visibility == View.VISIBLE) {
            dismissLoading()
            return
        }
        val path = templatePath
        val file = if (path.isNullOrEmpty()) null else File(path)
        if (file != null && file.exists()) {
            if (loadingDialog?.isShowing != true) {
                showLoading()
            }
            val processor = mediaProcessor
            if (processor != null) {
                CoroutineScope(Dispatchers.Main.immediate).launch {
                    PreviewPrepareTask(processor, this@CropTemplateEditActivity).run()
                }
            }
        } else {
            dismissLoading()
        }
    }

    /**
     * Creates the editorVideo folder with a single mkdir and returns its path, or an empty string
     * when no external cache directory is available.
     */
    internal fun getEditorCachePath(): String {
        val cacheDir = getEditorCacheDir()
        if (cacheDir != null && !cacheDir.exists()) {
            cacheDir.mkdir()
        }
        return cacheDir?.path ?: ""
    }

    /**
     * Cuts out the template's first media path with the flag set to true; a template without media
     * ends in the dialog's error state.
     */
    private fun processMedia() {
        if (!isMediaDialogShowing()) {
            showLoadingDialog(null)
        }
        val entity = templateEntity
        val paths = entity?.mediaList?.map { it.path }
        val firstPath = paths?.firstOrNull()
        if (firstPath != null) {
            selectedPath = firstPath
            hasSelectedMedia = true
            val viewModel = getViewModel()
            viewModel.startCutout(firstPath, this, true, templateEntity?.templateId, templateEntity?.segmentImageType)
        } else {
            dismissLoadingDialog(false)
        }
    }

    /**
     * The blur view covers the surface while paused. Starting is refused while this activity is
     * not the resumed one, which keeps a background screen from resuming playback.
     */
    private fun togglePlayback() {
        templatePlayer?.let { player ->
            if (player.isPlaying) {
                binding?.playPauseButton?.isSelected = false
                binding?.cutOutBlurView?.visibility = View.VISIBLE
                player.pause()
            } else {
                if (ActivityTracker.resumedActivity != this) {
                    Logger.infoTagged(LOG_TAG, "app in background")
                    return
                }
                binding?.cutOutBlurView?.visibility = View.GONE
                binding?.playPauseButton?.isSelected = true
                player.start()
            }
        }
    }

    /**
     * Same effect as the pause branch of togglePlayback, but applied even when the player is not
     * playing or is null.
     */
    internal fun pausePlayback() {
        binding?.playPauseButton?.isSelected = false
        binding?.cutOutBlurView?.visibility = View.VISIBLE
        templatePlayer?.pause()
    }

    /**
     * Skipped when already shown here, when the stored last template id matches, when the
     * "show_render_guide" flag is set, or when the count exceeds 5. Counts 0 through 5 still show
     * it, so it appears at most six times across launches.
     */
    internal fun showRenderGuide() {
        if (guideShown) return
        val lastGuideTemplate = PrefsUtil.getInt("last_show_guide_template", 0)
        if (templateEntity?.templateId == lastGuideTemplate) return
        if (PrefsUtil.getBoolean("show_render_guide", false)) return
        val count = PrefsUtil.getInt("show_render_guide_count", 0)
        if (count > 5) return
        // The guide is anchored at the render button's bottom edge and is dismissed when the
        // countdown of 8 finishes.
        guideView = GuideTipView(this)
        guideView?.guideType = 3
        binding?.renderButton?.let { button ->
            guideView?.show(button.getBottom(), "点击生成视频")
        }
        CountdownHelper.start(8, object : GuideCallback() {
            override fun onFinish() {
                super.onFinish()
                dismissGuide()
            }
        })
        guideShown = true
        PrefsUtil.putInt("show_render_guide_count", count + 1)
    }

    /**
     * Does nothing when no guide is showing; otherwise it resets the countdown and removes the
     * view.
     */
    private fun dismissGuide() {
        if (guideView != null) {
            CountdownHelper.reset()
            guideView?.dismiss()
            guideView = null
        }
    }

    /**
     * Only launches loadTemplate with the given folder, or an empty string when it is null.
     */
    private fun copyFonts(folder: String?) {
        CoroutineScope(Dispatchers.Main.immediate).launch {
            loadTemplate(folder.orEmpty())
        }
    }

    /**
     * Uses the given path, else the template's first media path; when neither exists, no dialog is
     * created and the previous reference is kept.
     */
    private fun showLoadingDialog(path: String?) {
        if (!path.isNullOrEmpty()) {
            mediaDialog = MediaDialog.create(this, path, this)
            mediaDialog?.show()
        } else {
            val entity = templateEntity
            val paths = entity?.mediaList?.map { it.path }
            val firstPath = paths?.firstOrNull()
            if (!firstPath.isNullOrEmpty()) {
                mediaDialog = MediaDialog.create(this, firstPath, this)
                mediaDialog?.show()
            }
        }
    }

    /**
     * The same status goes onto both the render button and the close view, because onClick and
     * onBackPressed read those tags; state 1 also shows the RenderTipDialog.
     */
    private fun updateRenderButton(status: Int) {
        if (status == STATUS_NEXT) {
            binding?.renderButton?.text = getString(R.string.xs_cut_out_next)
            val dialog = RenderTipDialog.create(this)
            dialog?.show()
        } else {
            binding?.renderButton?.text = getString(R.string.xs_cut_out_render)
        }
        binding?.renderButton?.tag = status
        binding?.closeView?.tag = status
    }

    /**
     * Returns the editorVideo subfolder of the external cache, or null when external storage has
     * no cache directory.
     */
    private fun getEditorCacheDir(): File? {
        val application = AppUtils.getApplication()
        var edit: File? = null
        val cacheDir = application.externalCacheDir
        if (cacheDir != null) {
            edit = File(cacheDir.path + File.separator + "editorVideo")
        }
        return edit
    }

    /**
     * The order matters. The binding must exist before any view work. The font folder is set
     * before the template loads. The observers are registered before any cutout can post a result.
     */
    @RequiresApi(Build.VERSION_CODES.LOLLIPOP)
    override fun initView(savedInstanceState: Bundle?) {
        binding = DataBindingUtil.setContentView<CutOutTemplateEditBinding>(this, R.layout.xs_activity_cut_out_template_edit)
        lifecycle.addObserver(LifecycleEventObserver { _, event ->
            when (event) {
                Lifecycle.Event.ON_CREATE -> {
                    PageTracker.instance.trackCreate(this@CropTemplateEditActivity)
                }
                Lifecycle.Event.ON_DESTROY -> {
                    PageTracker.instance.trackDestroy(this@CropTemplateEditActivity)
                    Logger.infoTagged(LOG_TAG, "Lifecycle.Event.ON_DESTROY")
                    // The play callback is cleared so no posted update reaches this destroyed
                    // activity's views, and the player reference is dropped after stopping.
                    templatePlayer?.stop()
                    mediaProcessor?.release()
                    binding?.playerSurface?.setPlayCallback(null)
                    templatePlayer = null
                    dismissLoading()
                }
                Lifecycle.Event.ON_PAUSE -> {
                    Logger.infoTagged(LOG_TAG, "Lifecycle.Event.ON_PAUSE")
                    // Pausing through togglePlayback keeps the button and blur overlay consistent
                    // with the paused player.
                    if (templatePlayer?.isPlaying == true) {
                        togglePlayback()
                    }
                }
                else -> {}
            }
        })
        // Set by the companion startActivity under the same key; a missing extra leaves the entity
        // and templatePath null.
        templateEntity = intent?.getSerializableExtra("TemplateEntity") as ITemplateEntity?
        templatePath = templateEntity?.templatePath
        initView()
        StatusBarUtils.applyTo(this, binding?.root)
        bindClickListeners()
        val fontFolder = getExternalFilesDir("fonts")
        SXTemplate.setFontFolder(fontFolder?.path)
        observeViewModel()
        // With a null path the dialog shows the template's first media.
        showLoadingDialog(null)
        copyFonts(templatePath)
    }

    @RequiresApi(Build.VERSION_CODES.LOLLIPOP)
    private fun initView() {
        // Player callbacks post their work to the surface view, so UI changes run on the main
        // thread.
        binding?.playerSurface?.setPlayCallback(object : SXTemplatePlayer.PlayStateListener {
            override fun onFinish() {
                binding?.playerSurface?.post {
                    togglePlayback()
                }
            }

            override fun onProgressChanged(progress: Int) {
                binding?.playerSurface?.post {
                    binding?.seekBar?.progress = progress
                    if (progress > 0 && duration > 0) {
                        // Integer arithmetic: progress 50, frameCount 300 and duration 100 give
                        // 150, which is then formatted.
                        val time = progress * frameCount / duration
                        binding?.timeText?.text = PlayTimeFormatter.format(time)
                    }
                }
            }
        })

        binding?.seekBar?.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                // Only drags by the user seek; progress set by the player callback does not loop
                // back into seek.
                if (fromUser) {
                    templatePlayer?.seek(progress)
                }
            }

            override fun onStartTrackingTouch(seekBar: SeekBar) {
            }

            override fun onStopTrackingTouch(seekBar: SeekBar) {
            }
        })

        // A failure while setting up the blur is only logged and leaves the view without blur. The
        // BACKGROUND outline with clipping, which needs API 21, trims the blur to the view's
        // background shape.
        binding?.apply {
            try {
                cutOutBlurView.setupWith(surfaceContainer)
                    .setBlurRadius(15f)
                    .setBlurAlgorithm(HuG6(AppUtils.getApplication()))
                    .YSyw(true)
                cutOutBlurView.outlineProvider = ViewOutlineProvider.BACKGROUND
                cutOutBlurView.clipToOutline = true
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    private fun bindClickListeners() {
        binding?.closeView?.setOnClickListener(this)
        binding?.renderButton?.setOnClickListener(this)
        binding?.playPauseButton?.setOnClickListener(this)
        binding?.surfaceContainer?.setOnClickListener(this)
        // The screen starts in state 1, so the tip dialog appears on entry.
        updateRenderButton(STATUS_NEXT)
    }

    /**
     * Cutout results go to ResultObserver; a timeout event shows a toast and closes the screen.
     */
    private fun observeViewModel() {
        val viewModel = getViewModel()
        viewModel.result.observe(this, ResultObserver(this))
        val viewModel1 = getViewModel()
        viewModel1.timeoutEvent.observe(this, Observer { isTimeout ->
            if (isTimeout) {
                ToastUtil.show(this@CropTemplateEditActivity, getString(R.string.xs_crop_timeout_tips))
                this@CropTemplateEditActivity.finish()
            }
        })
    }

    private fun getViewModel(): CutoutViewModel {
        return viewModelHolder
    }
}

/**
 * A single instance is shared by every TemplateView that loadTemplate creates, so each adjustment
 * logs the same fixed event.
 */
object AdjustTrackingListener : AdjustListener {
    override fun onAdjust() { //调节面板的操作统计
        val event = PropEvent()
        event.pageName = "koukou"
        event.type = "make"
        event.eventId = "adjust"
        CommonStatistics.logEvent(event)
    }
}

private suspend fun CropTemplateEditActivity.loadTemplate(templateName: String) {
    // Builds the template's media list off the main thread; null signals a failed load
    flow<MediaList?> {
        // The MediaList constructor runs on an IO thread through flowOn, while collection
        // continues on the caller's main dispatcher.
        try {
            emit(MediaList(templateName, this@loadTemplate))
        } catch (e: Exception) {
            e.printStackTrace()
            // A null result settles the loading dialog instead of building views.
            emit(null)
        }
    }.flowOn(Dispatchers.IO).collect { pair: MediaList? ->
        if (pair != null) {
            mediaProcessor = pair
            // Asset groups are indexed from 1 to groupCount inclusive. With 3 groups, views for
            // indices 1, 2 and 3 are stacked and only the first is visible. A count of 0 adds no
            // views but still calls prepareTemplate.
            for (i in 1..pair.groupCount) {
                val templateView = TemplateView(this)
                templateView.setBackgroundColor(Color.BLACK)
                templateView.visibility = if (i == 1) View.VISIBLE else View.GONE
                templateView.setAssetGroup(pair.assetGroups[i])
                val layoutParams =
                    FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
                layoutParams.gravity = Gravity.CENTER
                binding?.container?.addView(templateView, layoutParams)
                templateView.setListener(AdjustTrackingListener)
            }
            // Runs only after mediaProcessor is set and the views are added, since the cutout and
            // preview steps depend on both.
            prepareTemplate()
        } else
            dismissLoadingDialog(false)
    }
}

/*
 * Shows the finished-work page: it loops the exported video in an embedded player, saves a work
 * record built from the intent extras, optionally shows an interstitial ad, logs analytics and
 * offers WeChat, Moments and Douyin sharing. A lifecycle observer drives the player, using the
 * playing and firstStart flags so listeners are registered only once per resumed session and the
 * data source is set up only once. WeChat and Moments shares either go straight through
 * ShareViewModel or run through WorkManager.shareWork. That path reports progress to
 * WeChatShareCallback, which fetches share details through DetailShareCallback before sharing a
 * video or a link card.
 */
package com.syridor.template.publish

import android.annotation.SuppressLint
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.view.ViewOutlineProvider
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ViewModelProvider
import com.syridor.base.databinding.DataBindingActivity
import com.syridor.base.statistics.CommonStatistics
import com.syridor.base.statistics.PropEvent
import com.syridor.base.storage.FileStorageManager
import com.syridor.common.AppUtils
import com.syridor.common.Logger
import com.syridor.live.support.ActivityTracker
import com.syridor.live.support.GalleryConfig
import com.syridor.live.support.ImageLoader
import com.syridor.live.support.JsonUtils
import com.syridor.live.support.PlaybackEventListener
import com.syridor.live.support.PlayerFactory
import com.syridor.live.support.PrefsUtil
import com.syridor.live.support.PrimitiveBoxes
import com.syridor.live.support.ResultCallback2
import com.syridor.live.support.ShareInfoCallback
import com.syridor.live.support.StatusBarUtils
import com.syridor.live.support.TemplateCache
import com.syridor.live.support.ToastUtil
import com.syridor.live.support.VideoDataSource
import com.syridor.live.support.VideoPlayer
import com.syridor.live.support.VideoShareLoader
import com.syridor.live.support.VideoStateListener
import com.syridor.live.support.WorkFinishBinding
import com.syridor.sharelib.views.ChainedShareCallback
import com.syridor.sharelib.views.ShareContent
import com.syridor.sharelib.views.ShareManager
import com.syridor.sharelib.views.ShareMedia
import com.syridor.sharelib.views.ShareViewModel
import com.syridor.template.R
import com.syridor.template.candy.bean.XsTemplateEntity
import com.syridor.template.detail.bean.DetailShareInfo
import com.syridor.template.works.WorkInfo
import com.syridor.template.works.WorkManager
import com.syridor.template.works.WorkStatusCallback

import eightbitlab.com.blurview.HuG6

import java.io.File

/**
 * 完成页
 */
class WorkFinishActivity : DataBindingActivity(), VideoPlayer.VideoPlayerListener, ResultCallback2,
    VideoStateListener, PlaybackEventListener, View.OnClickListener {
    /**
     * Assigned in initView; every other method reads views through it, so none of them may run
     * before initView.
     */
    private lateinit var binding: WorkFinishBinding
    private var shareViewModel: ShareViewModel? = null
    private var interstitialAdViewModel: WorkFinishViewModel? = null

    /**
     * True while the player listeners are registered; it makes startPlayback and
     * endPlaybackSession safe to call repeatedly from lifecycle events.
     */
    private var playing = false
    private var videoPath: String? = ""
    private var imagePath: String? = ""

    private var templateId: Int = 0
    private var templateName: String? = ""
    private var templateJson: String? = ""

    private var showAd: Boolean = false
    /**
     * Read from the "tempFrom" extra, defaulting to 1; onClick logs an extra share event for the
     * values 1 and 2 only.
     */
    private var tempFrom = 1
    private var workInfo: WorkInfo = WorkInfo()
    private val videoPlayer: VideoPlayer = VideoPlayer()
    /**
     * Stays true until the first startPlayback, so the data source is built and played only once;
     * later resumes only resume the existing player.
     */
    private var firstStart = true

    /**
     * Views and the lifecycle observer are set up before the intent extras are read, and the work
     * record is saved from those extras.
     */
    override fun initView(savedInstanceState: Bundle?) {
        binding = DataBindingUtil.setContentView(this, R.layout.xs_activity_work_finish)
        shareViewModel = ViewModelProvider(this).get(ShareViewModel::class.java)
        interstitialAdViewModel =
            ViewModelProvider(this).get(WorkFinishViewModel::class.java)

        initViews()
        observeLifecycle()
        readIntentExtras()
    }

    /**
     * Ends a resumed session by unregistering the player listeners; it does nothing if no session
     * is active.
     */
    private fun endPlaybackSession() {
        if (playing) {
            playing = false
            togglePlayerListeners(false)
        }
    }

    /**
     * Binds the player to its container and this host, then plays videoPath on a loop; the
     * receiver group is given a "network_resource" flag of false before play starts.
     */
    private fun setupPlayer() {
        videoPlayer.run {
            attachContainer(binding.playerContainer)
            bindHost(this@WorkFinishActivity)
            receiverGroup.groupValues.putBoolean("network_resource", false)
            val dataSource = VideoDataSource(videoPath)
            setLooping(true)
            play(dataSource)
        }
    }

    /**
     * WeChat and Moments sharing: shares locally when the gallery config allows it, otherwise
     * hands the work to WorkManager, which reports progress through WeChatShareCallback.
     */
    private fun shareToMedia(media: ShareMedia) {
        // Shared with the callback so the share-click event is logged once per attempt rather than
        // once per status update.
        val first = PrimitiveBoxes.BooleanBox()
        first.value = false
        // 首次回调时上报分享点击埋点
        workInfo?.let {
            // tryShareToWeChat returns false for any media other than WECHAT or WECHAT_CIRCLE, and
            // control then falls through to the WorkManager path.
            if (GalleryConfig.isShareLocally()) {
                if (tryShareToWeChat(media, this, it.videoPath)) {
                    return
                }
            }
            val success = WorkManager.getInstance()
                .shareWork(it.localId, WeChatShareCallback(this, media, first))
            // A false result means no callback will follow, so the loading dialog is closed here
            // and a failure toast is shown.
            if (!success) {
                dismissLoading()
                ToastUtil.showToast(this, R.string.share_failed)
            }
        }
    }

    /**
     * With true it registers this activity for all three listener types and creates or refreshes
     * the receiver group. With false it unregisters them and empties the group's values and
     * receivers.
     */
    private fun togglePlayerListeners(toggle: Boolean) = videoPlayer.run {
        if (toggle) {
            registerPlayerListener(this@WorkFinishActivity)
            registerStateListener(this@WorkFinishActivity)
            registerEventListener(this@WorkFinishActivity)

            // 没有接收器组时新建，否则重新挂载接收器
            if (receiverGroup == null) {
                val group = PlayerFactory.getInstance().createReceiverGroup(
                    AppUtils.getApplication()
                )
                setReceiverGroup(group)
            } else {
                PlayerFactory.getInstance().updateReceiverGroup(
                    AppUtils.getApplication(), receiverGroup
                )
            }
        } else {
            unregisterPlayerListener(this@WorkFinishActivity)
            unregisterStateListener(this@WorkFinishActivity)
            unregisterEventListener(this@WorkFinishActivity)
            // Clearing here means the "network_resource" flag set in setupPlayer is gone after the
            // first pause.
            receiverGroup.groupValues.clear()
            receiverGroup.clearReceivers()
        }
    }

    /**
     * Copies the page's inputs from the intent into fields and the saved work record, loads the
     * cover image, decides on the interstitial and logs the finish events.
     */
    @SuppressLint("CheckResult")
    private fun readIntentExtras() {
        // 获取图片和视频地址
        imagePath = intent.getStringExtra("image")
        videoPath = intent.getStringExtra("video")
        // 模板信息
        val intExtra = intent.getIntExtra("templateId", 0)
        templateId = intExtra
        templateName = intent.getStringExtra("templateName")
        templateJson = intent.getStringExtra("templateJson")
        // 判断是否需要展示插屏
        showAd = intent.getBooleanExtra("needAd", false)
        // A missing extra counts as source 1.
        tempFrom = intent.getIntExtra("tempFrom", 1)
        applyIntentToWorkInfo()
        saveWorkInfo(workInfo)
        ImageLoader.loadUrlWithDefaults(this, imagePath, binding.finishCoverImg)
        // The ad is skipped the first time it is requested and shown on every later request. For
        // example, the first finished work only sets "app_local_show_ad" to true, while the second
        // calls tryShowFinishAd.
        if (showAd) {
            if (PrefsUtil.getBoolean("app_local_show_ad", false)) {
                Logger.wtf("完成页:本次需要展示插屏广告")
                // 尝试展示插屏
                interstitialAdViewModel?.tryShowFinishAd(this)
            } else {
                Logger.wtf("完成页：首次制作不展示插屏")
                // 第一次进入不展示插屏
                PrefsUtil.putBoolean("app_local_show_ad", true)
            }
        }
        trackFinishEvents()
        // Remembers the last finished template's id, for example 0 when the intent carried no
        // "templateId".
        PrefsUtil.putInt("last_show_guide_template", templateId)
    }

    /**
     * Binds the file storage manager to this activity's lifecycle under its toString() key, then
     * persists the work record through WorkManager.
     */
    private fun saveWorkInfo(workInfo: WorkInfo?) {
        val fileStorageManager = FileStorageManager.getInstance()
        fileStorageManager.bindLifecycle(toString(), this)
        val workRepository = WorkManager.getInstance()
        workRepository.saveWork(workInfo)
    }

    /**
     * Detaches the player from its container before stopping and destroying it; it runs on
     * ON_DESTROY after the session has ended.
     */
    private fun releasePlayer() {
        videoPlayer.run {
            attachContainer(null)
            stop()
            destroy()
        }
    }

    /**
     * Starts a resumed session. Traced through the lifecycle: ON_CREATE registers the listeners
     * and plays, ON_RESUME skips this because playing is already true, ON_PAUSE unregisters them,
     * and the next ON_RESUME registers them again without rebuilding the source.
     */
    private fun startPlayback() {
        if (!playing) {
            playing = true
            togglePlayerListeners(true)
            if (firstStart) {
                setupPlayer()
                firstStart = false
            }
        }
    }

    /**
     * Wires the toolbar, buttons and blur overlay. The close button also logs a close event, and
     * tapping the play button calls setupPlayer again.
     */
    private fun initViews() {
        binding.run {
            val toolbar = finishToolBar
            StatusBarUtils.adaptToStatusBar(toolbar)
            backButton.setOnClickListener { onBackPressed() }
            closeButton.setOnClickListener {
                onBackPressed()
                ActivityTracker.trackFinishClose()
            }
            finishVideoPlay.isSelected = true
            finishVideoPlay.setOnClickListener { setupPlayer() }
            // Any exception from the blur setup is printed and swallowed, so the page still opens
            // without the blur.
            try {
                finishBlurView.run {
                    Y5Wh(finishRootLayout)
                        .M6CX(15f)
                        .HuG6(HuG6(AppUtils.getApplication()))
                        .YSyw(true)
                    // Clips the blur view to its background outline so the blur follows the
                    // background's shape.
                    outlineProvider = ViewOutlineProvider.BACKGROUND
                    clipToOutline = true
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
            shareDouyinIcon.setOnClickListener(this@WorkFinishActivity)
            shareWeChatIcon.setOnClickListener(this@WorkFinishActivity)
            shareCircleIcon.setOnClickListener(this@WorkFinishActivity)
        }
        // Runs each time initView runs, so a recreated activity shows the toast again.
        ToastUtil.showToast(this, "视频已保存至相册")
    }

    /**
     * Maps lifecycle events onto the player: create and resume start a session, with resume also
     * resuming playback; pause ends the session and pauses; destroy ends it and releases the
     * player.
     */
    private fun observeLifecycle() = lifecycle.addObserver(object : LifecycleEventObserver {
        override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
            when (event) {
                Lifecycle.Event.ON_CREATE -> startPlayback()
                Lifecycle.Event.ON_RESUME -> {
                    startPlayback()
                    resumePlayer()
                }
                Lifecycle.Event.ON_PAUSE -> {
                    endPlaybackSession()
                    pausePlayer()
                }
                Lifecycle.Event.ON_DESTROY -> {
                    endPlaybackSession()
                    releasePlayer()
                }
                else -> {
                }
            }
        }
    })

    /**
     * 保存一些信息起来
     */
    private fun applyIntentToWorkInfo() = workInfo.run {
        // Empty image or video paths leave the record's existing values in place. The object key
        // is the video's file name, so "/x/y/a.mp4" becomes "a.mp4".
        if (!TextUtils.isEmpty(this@WorkFinishActivity.imagePath)) {
            imagePath = this@WorkFinishActivity.imagePath
        }
        if (!TextUtils.isEmpty(this@WorkFinishActivity.videoPath)) {
            videoPath = this@WorkFinishActivity.videoPath
            objectKey = File(this@WorkFinishActivity.videoPath).name
        }
        templateName = this@WorkFinishActivity.templateName
        // Stored as text, so the default id 0 becomes "0".
        templateId = this@WorkFinishActivity.templateId.toString()
        templateJson = this@WorkFinishActivity.templateJson
        // The template JSON is parsed only when present; otherwise the entity is left untouched.
        if (!TextUtils.isEmpty(this@WorkFinishActivity.templateJson)) {
            templateEntity =
                JsonUtils.fromJson<XsTemplateEntity>(
                    this@WorkFinishActivity.templateJson,
                    XsTemplateEntity::class.java
                )
        }
    }

    private var templateEntity: XsTemplateEntity? = null
    private fun pausePlayer() {
        videoPlayer.pause()
    }

    /**
     * Logs three events: the generic make/finish event, a per-channel finish event, and a make
     * event tagged with the page the template flow came from.
     */
    private fun trackFinishEvents() {
        var propEvent = PropEvent()
        propEvent.pageName = "all"
        propEvent.type = "make"
        propEvent.eventId = "finish"
        CommonStatistics.logEvent(propEvent)

        propEvent = PropEvent()
        propEvent.pageName = "model"
        // Built by string concatenation, so a channelId of 7 gives "channel7".
        propEvent.type = "channel" + templateEntity?.channelId
        propEvent.eventId = "finish"
        propEvent.status = "success"
        CommonStatistics.logEvent(propEvent)

        propEvent = PropEvent()
        propEvent.pageName = "make"
        propEvent.type = TemplateCache.getInstance().fromPage
        CommonStatistics.logEvent(propEvent)
    }

    private fun resumePlayer() {
        videoPlayer.resume()
    }

    /**
     * Returns true only for WECHAT, which shares the video at shareUrl, and WECHAT_CIRCLE, which
     * ignores shareUrl. The result is true even when shareViewModel is null and nothing is shared.
     */
    fun tryShareToWeChat(
        shareMedia: ShareMedia,
        activity: FragmentActivity,
        shareUrl: String?
    ): Boolean {
        if (shareMedia == ShareMedia.WECHAT) {
            shareViewModel?.shareVideo(activity, shareUrl)
            return true
        }
        if (shareMedia == ShareMedia.WECHAT_CIRCLE) {
            shareViewModel?.shareToMoments(activity)
            return true
        }
        return false
    }

    /**
     * Removes any callback WorkManager holds for this work's localId, so WeChatShareCallback,
     * which holds this activity, is not invoked after destroy.
     */
    override fun onDestroy() {
        super.onDestroy()
        WorkManager.getInstance().unregisterCallback(workInfo.localId)
    }

    /**
     * Event code -99015 hides the cover image, play button and blur view; every other code is
     * ignored.
     */
    override fun onResult(eventCode: Int, bundle: Bundle?) {
        when (eventCode) {
            -99015 -> {
                binding.finishCoverImg.visibility = View.GONE
                binding.finishVideoPlay.visibility = View.GONE
                binding.finishBlurView.visibility = View.GONE
            }
        }

    }

    override fun onPlayerReset() {

    }

    override fun onReceiverEvent(eventCode: Int, bundle: Bundle?) {

    }

    override fun onErrorEvent(eventCode: Int, bundle: Bundle?) {

    }

    /**
     * Every share tap logs a generic share click first, and then a source-specific click for
     * tempFrom 1 or 2.
     */
    override fun onClick(v: View?) {
        var propEvent = PropEvent()
        propEvent.pageName = "all"
        propEvent.type = "share"
        propEvent.eventId = "click"
        CommonStatistics.logEvent(propEvent)

        when (tempFrom) {
            2 -> {
                propEvent = PropEvent()
                propEvent.pageName = "koukou"
                propEvent.type = "share"
                propEvent.eventId = "click"
                CommonStatistics.logEvent(propEvent)
            }
            1 -> {
                propEvent = PropEvent()
                propEvent.pageName = "kadian"
                propEvent.type = "share"
                propEvent.eventId = "click"
                CommonStatistics.logEvent(propEvent)
            }
        }
        // Taps on views with any other id log the click events but share nothing.
        when (v?.id) {
            R.id.finish_icon_wei_xin -> {
                shareToMedia(ShareMedia.WECHAT)
            }
            R.id.finish_icon_friend_circle -> {
                shareToMedia(ShareMedia.WECHAT_CIRCLE)
            }
            R.id.finish_icon_dou_yin -> {
                propEvent = PropEvent()
                propEvent.pageName = "all"
                propEvent.type = "dyshare"
                propEvent.eventId = "click"
                CommonStatistics.logEvent(propEvent)

                // Douyin shares the local video file directly, with the template's topics and
                // share type 3, without going through WorkManager.
                val cx = ShareContent()
                cx.setActivity(this)
                    .setTopics(templateEntity?.topics)
                    .setCallback(
                        ChainedShareCallback(
                            DouyinShareFailListener()
                        )
                    )
                    .setVideoPath(videoPath)
                    .setShareType(3)
                ShareManager.shareToPlatform(
                    cx,
                    ShareMedia.DOU_YIN
                )
            }
        }
    }

    /**
     * 微信分享回调
     */
    private class WeChatShareCallback(
        private val activity: WorkFinishActivity,
        private val media: ShareMedia,
        private val box: PrimitiveBoxes.BooleanBox
    ) : WorkStatusCallback {
        /**
         * The share-click event is logged only on the first status update, and only when local
         * sharing is off. Statuses 1 and 3 show the building dialog if it is not already visible,
         * 3 also fetches share info for path, 2 closes the dialog with a failure toast, and any
         * other status is only logged.
         */
        override fun onStatusChanged(code: Int, path: String?, status: Int) {
            Logger.infoTagged("shareToWeChat", "current status is $status")
            if (!box.value) {
                if (!GalleryConfig.isShareLocally()) {
                    box.value = true
                    if (ShareMedia.WECHAT == media) {
                        val propEvent = PropEvent()
                        propEvent.pageName = "all"
                        propEvent.type = "friendshare"
                        propEvent.eventId = "click"
                        CommonStatistics.logEvent(propEvent)
                    } else {
                        val propEvent = PropEvent()
                        propEvent.pageName = "all"
                        propEvent.type = "wxqshare"
                        propEvent.eventId = "click"
                        CommonStatistics.logEvent(propEvent)
                    }
                }
            }
            when (status) {
                1 -> {
                    if (!activity.isLoadingShowing) {
                        activity.showLoadingRes(R.string.share_building)
                    }
                }
                3 -> {
                    if (!activity.isLoadingShowing) {
                        activity.showLoadingRes(R.string.share_building)
                    }
                    // 获取分享信息后再分享
                    VideoShareLoader.fetchShareInfo(
                        path,
                        DetailShareCallback(activity, media)
                    )
                }
                2 -> {
                    activity.dismissLoading()
                    ToastUtil.showToast(activity, R.string.share_failed)
                }
            }
        }

        /**
         * 分享信息回调
         */
        private class DetailShareCallback(
            private val activity: WorkFinishActivity,
            private val media: ShareMedia
        ) : ShareInfoCallback {
            /**
             * Closes the loading dialog before sharing. A null result is handled as a failure,
             * which shows the failure toast.
             */
            override fun onSuccess(detailShareInfo: DetailShareInfo?) {
                activity.dismissLoading()
                if (detailShareInfo == null) {
                    onFailure()
                    return
                }
                var isSuccess = false
                // 需要分享视频文件
                if (detailShareInfo.shareVideoFile()) {
                    isSuccess = activity.tryShareToWeChat(
                        media,
                        activity,
                        activity.workInfo?.videoPath
                    )
                }
                // The link card uses share type 3 when the info targets a mini program and type 0
                // otherwise.
                if (!isSuccess) {
                    val cx = ShareContent()
                    cx.setActivity(activity)
                        .setUrl(detailShareInfo.url)
                        .setTitle(detailShareInfo.title)
                        .setMiniProgramPath(detailShareInfo.miniProgramPath)
                        .setOriginalId(detailShareInfo.originalId)
                        .setCallback(
                            ChainedShareCallback(
                                DetailShareFailListener()
                            )
                        )
                        .setContent(detailShareInfo.desc)
                        .setImageUrl(detailShareInfo.pic)
                        .setShareType(if (detailShareInfo.shareToMiniProgram()) 3 else 0)
                    ShareManager.shareWithUrl(cx, cx.url, media)
                }
            }

            /**
             * Can run after onSuccess has already closed the dialog; closing it twice is then
             * expected.
             */
            override fun onFailure() {
                activity.dismissLoading()
                ToastUtil.showToast(activity, R.string.share_failed)
            }

            /**
             * Cancels are ignored; failures log a sharePage failure event after the base handling.
             */
            private class DetailShareFailListener : ChainedShareCallback() {
                override fun onShareCancel(media: ShareMedia?) {
                }

                override fun onShareFailed(media: ShareMedia?) {
                    super.onShareFailed(media)
                    val propEvent = PropEvent()
                    propEvent.pageName = "sharePage"
                    propEvent.type = "share"
                    propEvent.eventId = "click"
                    propEvent.status = "fail"
                    CommonStatistics.logEvent(propEvent)
                }

            }
        }

    }

    /**
     * Used by the Douyin share: cancels are ignored, and failures log the same sharePage failure
     * event as the link-card share.
     */
    class DouyinShareFailListener : ChainedShareCallback() {
        override fun onShareCancel(media: ShareMedia?) {
        }

        override fun onShareFailed(media: ShareMedia?) {
            super.onShareFailed(media)
            val propEvent = PropEvent()
            propEvent.pageName = "sharePage"
            propEvent.type = "share"
            propEvent.eventId = "click"
            propEvent.status = "fail"
            CommonStatistics.logEvent(propEvent)
        }

    }
}

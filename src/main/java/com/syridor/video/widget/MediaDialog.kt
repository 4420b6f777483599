/*
 * Shows a fixed-width dialog while a photo is being cut out, with the photo, cycling tips and a
 * looping scan line. It enters the processing state in onCreate. showError switches it to a
 * failure state, stops the scan and logs a failure event. The cancel and change-photo buttons
 * dismiss the dialog and forward to the MediaDialogListener, and a system cancel reports
 * onCancel(true).
 */
package com.syridor.video.widget

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.LinearInterpolator
import android.view.animation.TranslateAnimation
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.syridor.base.statistics.CommonStatistics
import com.syridor.base.statistics.PropEvent
import com.syridor.common.ResourceUtils
import com.syridor.live.support.BaseDialog
import com.syridor.live.support.ImageLoader
import com.syridor.ve.R

class MediaDialog private constructor(context: Context, themeResId: Int) :
    BaseDialog(context, themeResId) {
    companion object CutoutDialogFactory {
        /**
         * The nullable return type aside, this always constructs a dialog.
         */
        fun create(context: Context, imgPath: String, callback: MediaDialogListener?): MediaDialog? {
            return MediaDialog(context, R.style.Base_CustomDialogTransparent, imgPath, callback)
        }
    }

    private var picContent: ImageView? = null
    private var tipsFlipper: TextViewFlipper? = null
    private var changePhotoButton: TextView? = null
    private var cutoutingLayout: LinearLayout? = null
    private var cancelButton: TextView? = null
    private var failMaskView: TextView? = null
    private var scanLine: ImageView? = null
    private var imagePath: String? = null
    private var callback: MediaDialogListener? = null

    private fun showProcessing() {
        failMaskView?.setVisibility(View.GONE)
        cancelButton?.setVisibility(View.GONE)
        changePhotoButton?.setVisibility(View.GONE)
        cutoutingLayout?.setVisibility(View.VISIBLE)
        scanLine?.setVisibility(View.VISIBLE)

        ImageLoader.loadUrlWithDefaults(context, imagePath, picContent)

        val tips = arrayOf("正在抠像，请稍等", "背景清晰，抠像速度更快哦", "正面半身照，效果最佳", "抠像马上就快完成了哦，别着急")
        tipsFlipper?.setTips(listOf(*tips))
        tipsFlipper?.startFlipping()

        startScanAnimation()
    }

    private fun setupClickListeners() {
        cancelButton?.setOnClickListener {
            dismiss()
            callback?.onCancel()
        }

        changePhotoButton?.setOnClickListener {
            dismiss()
            callback?.onChangePhoto()
        }
    }

    private fun startScanAnimation() {
        // The line moves from the top of its parent (0) to one full parent height down (1), with
        // no sideways movement. Each pass takes 1200 ms, and a repeat count of -1 loops it without
        // end, restarting from the top.
        val animation = TranslateAnimation(TranslateAnimation.ABSOLUTE, 0f, TranslateAnimation.ABSOLUTE, 0f, TranslateAnimation.RELATIVE_TO_PARENT, 0f, TranslateAnimation.RELATIVE_TO_PARENT, 1f)
        animation.setDuration(1200L)
        animation.setRepeatCount(-1)
        animation.setRepeatMode(Animation.RESTART)
        animation.setInterpolator(LinearInterpolator())
        scanLine?.setAnimation(animation)
    }

    private fun stopScanAnimation() {
        scanLine?.clearAnimation()
    }

    private fun bindViews() {
        picContent = findViewById(R.id.img_pic_content)
        scanLine = findViewById(R.id.img_scan_line)
        cutoutingLayout = findViewById(R.id.ll_cutout_ing)
        failMaskView = findViewById(R.id.tv_cut_fail_mask)
        cancelButton = findViewById(R.id.tv_cut_out_cancel)
        changePhotoButton = findViewById(R.id.tv_change_photo)
        tipsFlipper = findViewById(R.id.cut_out_tips)
    }

    /**
     * cropType 1 and 2 pick one of two failure messages. Any other value, null included, leaves
     * the mask text empty but still shows the failure views.
     */
    fun showError(cropType: Int?) {
        val msg = if (cropType == 1) "抠像失败\n照片人像不清晰" else if (cropType == 2) "抠脸失败\n未识别到人脸" else ""
        failMaskView?.setText(msg)
        failMaskView?.setVisibility(View.VISIBLE)
        cancelButton?.setVisibility(View.VISIBLE)
        changePhotoButton?.setVisibility(View.VISIBLE)
        cutoutingLayout?.setVisibility(View.GONE)
        scanLine?.setVisibility(View.GONE)
        stopScanAnimation()

        val event = PropEvent()
        event.pageName = "koukou"
        event.type = "make"
        event.eventId = "show"
        event.status = "fail"
        CommonStatistics.logEvent(event)
    }

    /**
     * Stopping the scan here covers every dismiss path, including both button handlers.
     */
    override fun dismiss() {
        super.dismiss()
        stopScanAnimation()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Width is fixed at 280 dp converted to pixels; height wraps the layout.
        val lp = ViewGroup.LayoutParams(ResourceUtils.dp2px(280f), ViewGroup.LayoutParams.WRAP_CONTENT)
        setContentView(LayoutInflater.from(context).inflate(R.layout.xs_cutout_dialog, null as ViewGroup?), lp)
        bindViews()
        setupClickListeners()
        showProcessing()

        // The buttons call onCancel() with the default false and dismiss rather than cancel, so
        // true marks a system cancel such as back press.
        setOnCancelListener { callback?.onCancel(true) }
    }

    override fun show() {
        super.show()
    }

    /**
     * Touching outside cannot close the dialog. The path and callback stored here are read later
     * in onCreate and the click handlers.
     */
    constructor(context: Context, themeResId: Int, imgPath: String, callback: MediaDialogListener?) : this(context, themeResId) {
        setCanceledOnTouchOutside(false)
        this.imagePath = imgPath
        this.callback = callback
    }
}

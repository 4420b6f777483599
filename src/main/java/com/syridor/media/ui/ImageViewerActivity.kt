/*
 * Full-screen image preview. initView works out the usable screen height, reads the image path and
 * a selectable flag from the intent, and loads the image with Glide into a PhotoView. The listener
 * then calls back through applyImageFit to resize the view. availableHeight must be set before
 * that callback, or fitImageToScreen leaves the layout alone. The select button can finish the
 * activity and hand back the launch extras.
 */
package com.syridor.media.ui

import android.content.Context
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.util.DisplayMetrics
import android.view.View
import android.view.WindowManager
import android.widget.FrameLayout
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.github.chrisbanes.photoview.PhotoView
import com.syridor.base.application.BaseActivity
import com.syridor.common.AppUtils
import com.syridor.live.support.PrimitiveBoxes
import com.syridor.live.support.ScreenUtils
import com.syridor.live.support.StatusBarUtils
import com.syridor.ve.R

class ImageViewerActivity: BaseActivity()  {

    /**
     * Read once when the activity object is constructed.
     */
    private val screenWidth = ScreenUtils.getScreenWidth()
    /**
     * Stays 0 until initView computes it.
     */
    private var availableHeight = 0

    /**
     * Starts from the ScreenUtils height and replaces it with the display's real metrics, which
     * include system bar areas. If any step throws, it keeps the ScreenUtils value.
     */
    private fun getScreenHeight(): Int {
        var height = ScreenUtils.getScreenHeight()
        try {
            val manager = AppUtils.getApplication()?.getSystemService(Context.WINDOW_SERVICE) as WindowManager
            val metrics = DisplayMetrics()
            val display = manager.defaultDisplay
            display?.apply {
                getRealMetrics(metrics)
                height = metrics.heightPixels
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return height
    }

    /**
     * Sizes the view to the full screen width and scales the image height by the same ratio.
     * Example: screenWidth 1080 and an image 540x1200 give a ratio of 2 and a height of 2400. With
     * availableHeight 2000 the view becomes 1080x2400. A 1080x600 image keeps height 600, so the
     * view gets the full 2000 and FIT_CENTER centres the image.
     */
    private fun fitImageToScreen(photoView: PhotoView, drawable: Drawable?) {
        try {
            val params = photoView.layoutParams
            val intrinsicWidth = drawable?.intrinsicWidth?:0
            val intrinsicHeight=  drawable?.intrinsicHeight ?: 0
            // A zero width would make the ratio infinite. availableHeight is zero until
            // initView sets it, so the layout is left unchanged in either case.
            if (intrinsicWidth == 0 || intrinsicHeight == 0 || screenWidth == 0 || availableHeight == 0) {
                return
            }
            //默认设置
            val ratio = screenWidth * 1.0f / intrinsicWidth
            val scaleType = ImageView.ScaleType.FIT_CENTER
            var height = intrinsicHeight.toFloat()
            if (ratio != 1f) {
                height *= ratio
            }
            // Only images taller than the usable area make the view taller than the screen.
            if (height > availableHeight) {
                //垂直处理
                params.height = height.toInt()
            } else {
                params.height = availableHeight
            }
            params.width = screenWidth
            photoView.scaleType = scaleType
            photoView.layoutParams = params
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun getLayoutRes(): Int {
        return R.layout.activity_image_viewer
    }

    /**
     * The status bar height falls back to 0 if the lookup throws. It is kept in a box that the
     * listeners receive.
     */
    override fun initView(savedInstanceState: Bundle?) {
        val statusBarHeight = PrimitiveBoxes.IntBox()
        statusBarHeight.value = 0
        try {
            statusBarHeight.value = StatusBarUtils.getStatusBarHeight(this)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        // Example: a real height of 2400, a navigation bar of 126 and a status bar of 74 give
        // 2200.
        availableHeight = getScreenHeight() - ScreenUtils.getNavigationBarHeight(AppUtils.getApplication()) - statusBarHeight.value
        if (intent == null) {
            return
        }

        val previewPath = this.intent.getStringExtra("previewPath")
        val previewSelectable = this.intent.getBooleanExtra("previewSelectable", false)
        // The `!!` throws if the layout has no photoView.
        val photoView = this.findViewById<PhotoView>(R.id.photoView)!!
        val selectButton = this.findViewById<View>(R.id.selectButton)
        val backView = this.findViewById<View>(R.id.backView)
        backView!!
        StatusBarUtils.adaptToStatusBar(backView)

        if (!previewPath.isNullOrEmpty()) {
            val requestListener = ImageLoadListener(photoView, this, statusBarHeight)
            // Int.MIN_VALUE equals Glide's Target.SIZE_ORIGINAL, so the image decodes at its
            // source size. Its intrinsic size is then what fitImageToScreen scales.
            Glide.with(this).load(previewPath).listener(requestListener)
                    .override(Int.MIN_VALUE).into(photoView)
        }

        selectButton?.visibility = if (previewSelectable) View.VISIBLE else View.GONE

        // The listener acts only when previewSelectable was true.
        selectButton?.setOnClickListener(SelectClickListener(previewSelectable, this, statusBarHeight))

        backView.setOnClickListener { finish() }

        selectButton!!.apply {
            // The cast requires the button's parent to be a FrameLayout. The bottom margin is set
            // to the status bar height.
            val lp: FrameLayout.LayoutParams = selectButton.layoutParams as FrameLayout.LayoutParams
            lp.bottomMargin = statusBarHeight.value
            layoutParams = lp
        }
    }

    /**
     * Built lazily on the first lookup.
     */
    private var viewCache: HashMap<Int, View?>? = null

    fun getViewById(viewId: Int): View? {
        if (viewCache == null) {
            viewCache = HashMap()
        }
        var view = viewCache!![viewId]
        // A stored null entry is looked up again on the next call.
        if (view == null) {
            view = findViewById(viewId)
            viewCache!![viewId] = view
        }
        return view
    }

    fun clearViewCache() {
        viewCache?.clear()
    }

    companion object {
        @JvmStatic
        internal fun applyImageFit(activity: ImageViewerActivity, photoView: PhotoView, drawable: Drawable?) {
            activity.fitImageToScreen(photoView, drawable)
        }
    }
}

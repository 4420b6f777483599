/*
 * Shows a full-screen dialog that plays a Lottie animation from the app's assets and closes when
 * tapped.
 */
package com.syridor.video.widget

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.LinearLayout
import com.airbnb.lottie.LottieAnimationView
import com.airbnb.lottie.LottieComposition
import com.airbnb.lottie.LottieCompositionFactory
import com.syridor.live.support.BaseDialog
import com.syridor.ve.R

class RenderTipDialog private constructor(context: Context, themeResId: Int) :
    BaseDialog(context, themeResId) {
    companion object VideoGuideDialogFactory {
        /**
         * The composition is read from DATA_FILE_NAME, and the images it references are read from
         * this asset folder.
         */
        const val IMAGE_FOLDER = "images/"
        const val DATA_FILE_NAME = "data.json"

        fun create(context: Context): RenderTipDialog? {
            return RenderTipDialog(context, R.style.Base_CustomDialogTransparent)
        }
    }

    private fun setupAnimation() {
        findViewById<LinearLayout>(R.id.ll_video_guide)?.setOnClickListener { dismiss() }

        // Without this view, loading is skipped, but the tap-to-dismiss listener above is still
        // set.
        val view = findViewById<LottieAnimationView>(R.id.lott_video_guide) ?: return
        view.setImageAssetsFolder(IMAGE_FOLDER)

        // Loading is asynchronous, and the listener sets and plays the composition when it
        // arrives.
        LottieCompositionFactory
            .fromAsset(context, DATA_FILE_NAME)
            .addListener(LottieCompositionListener<LottieComposition>(view))
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val lp = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT)

        setContentView(LayoutInflater.from(context).inflate(R.layout.xs_video_guide,
            null as ViewGroup?), lp)
        setupAnimation()
    }

    override fun show() {
        super.show()
        // Sizing runs after super.show() and clears the decor view's padding, so the content fills
        // the screen edge to edge.
        val window = `getWindow`() ?: return
        val params = window.attributes
        params.width = ViewGroup.LayoutParams.MATCH_PARENT
        params.height = ViewGroup.LayoutParams.MATCH_PARENT
        window.decorView.setPadding(0, 0, 0, 0)
        window.attributes = params
    }
}

/*
 * Glide listener for the viewer's image load. When a drawable is ready it asks the activity to
 * resize the PhotoView to fit the image. Both callbacks return false, so Glide still applies the
 * result or error to the target itself.
 */
package com.syridor.media.ui

import android.graphics.drawable.Drawable
import com.bumptech.glide.load.DataSource
import com.github.chrisbanes.photoview.PhotoView
import com.syridor.live.support.PrimitiveBoxes
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target

class ImageLoadListener constructor(private val photoView: PhotoView, private val activity: ImageViewerActivity, private val statusBarHeight: PrimitiveBoxes.IntBox) : RequestListener<Drawable> {
    override fun onLoadFailed(e: GlideException?, model: Any?, target: Target<Drawable>, isFirstResource: Boolean): Boolean {
        return false
    }

    /**
     * Glide calls this before setting the drawable on the target, so the layout change comes
     * before the image is shown.
     */
    override fun onResourceReady(resource: Drawable, model: Any, target: Target<Drawable>?, dataSource: DataSource, isFirstResource: Boolean): Boolean {
        ImageViewerActivity.applyImageFit(activity, photoView, resource)
        return false
    }
}

/*
 * Receives a loaded Lottie composition, sets it on the given animation view and starts playback at
 * once.
 */
package com.syridor.video.widget

import com.airbnb.lottie.LottieAnimationView
import com.airbnb.lottie.LottieComposition
import com.airbnb.lottie.LottieListener

internal class LottieCompositionListener<T>(private val view: LottieAnimationView) :
    LottieListener<LottieComposition> {
    override fun onResult(composition: LottieComposition) {
        view.setComposition(composition)
        view.playAnimation()
    }
}

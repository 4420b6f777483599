/*
 * Supplies empty OnTouchGestureListener callbacks, so a subclass such as StartCover overrides only
 * the gestures it reacts to; being abstract, it is never created directly.
 */
package com.syridor.template.player.cover

import android.content.Context
import android.view.MotionEvent
import com.syridor.live.support.BaseCover
import com.syridor.live.support.OnTouchGestureListener

abstract class GestureCover(context: Context) : BaseCover(context), OnTouchGestureListener {

    override fun onEndGesture() {

    }

    override fun onDown(event: MotionEvent?) {
    }

    override fun onScroll(e1: MotionEvent?, e2: MotionEvent?, distanceX: Float, distanceY: Float) {
    }

    override fun onLongPress(event: MotionEvent?) {
    }

    override fun onSingleTapConfirmed(event: MotionEvent?) {
    }

    override fun onDoubleTap(event: MotionEvent?) {
    }

}

/*
 * Adds a swipe-back gesture from the left edge to an Activity. enableSwipeBack can wrap the decor
 * content in an InterceptLayout, lays a SwipeBackView over it and listens to touches on the decor
 * view. A drag that starts near the edge moves the overlay, and letting go far enough runs
 * callBack. Size setters only reach the overlay if they are called before enableSwipeBack.
 */
package com.syridor.live.support

import android.annotation.SuppressLint
import android.app.Activity
import android.graphics.Color
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import kotlin.math.max

class SwipeBackHelper(private val activity: Activity, private var haveScroll: Boolean = true, private var callBack: () -> Unit) {
    private var backgroundColor: Int = Color.BLACK
    private var viewHeight: Float = dpToPx(160)
    private var arrowSize: Float = dpToPx(5)
    private var maxLength: Float = dpToPx(30)
    /**
     * This is worked out once from the default maxLength, so calling setMaxLength later does not
     * change it.
     */
    private var edgeThreshold: Float = maxLength / 2 //最大侧滑距离的一半
    private var slideRatio: Float = 3f;

    /**
     * The view is built on first use in enableSwipeBack, so it copies height, arrow size and max
     * length as they are then; setter calls made later leave it unchanged.
     */
    private val swipeView: SwipeBackView by lazy {
        SwipeBackView(activity).apply {
            setViewBackgroundColor(backgroundColor)
            setViewHeight(viewHeight)
            setViewArrowSize(arrowSize)
            setViewMaxLength(maxLength)
        }
    }

    /**
     * The child must leave decorView first, because a view that still has a parent cannot be added
     * to another one; -1, -1 means MATCH_PARENT for both sizes.
     */
    private fun wrapInInterceptLayout(decorView: ViewGroup, interceptLayout: InterceptLayout) {
        val child = decorView.getChildAt(0)
        decorView.removeView(child)
        interceptLayout.addView(child, -1, -1)
        decorView.addView(interceptLayout)
    }

    fun setEdgeThreshold(edgeThreshold: Float) {
        this.edgeThreshold = edgeThreshold
    }

    fun getViewHeight(): Float {
        return viewHeight
    }

    /**
     * dp转像素
     */
    fun dpToPx(dpValue: Int): Float {
        val scale = activity.resources.displayMetrics.density
        // For example, density 2 and 160 dp give 320.5 px; the result stays a Float and is not
        // rounded.
        return dpValue * scale + 0.5f
    }

    fun setSlideRatio(slideRatio: Float) {
        this.slideRatio = slideRatio
    }

    fun setMaxLength(maxLength: Float) {
        this.maxLength = maxLength
    }

    fun getArrowSize(): Float {
        return arrowSize
    }

    fun getSlideRatio(): Float {
        return slideRatio
    }

    fun getEdgeThreshold(): Float {
        return edgeThreshold
    }

    fun getMaxLength(): Float {
        return maxLength
    }

    fun setArrowSize(arrowSize: Float) {
        this.arrowSize = arrowSize
    }

    fun setViewHeight(viewHeight: Float) {
        this.viewHeight = viewHeight
    }

    @SuppressLint("ClickableViewAccessibility")
    fun enableSwipeBack() {
        val decorView = activity.window.decorView as FrameLayout
        if (haveScroll) {
            // The layout gets its own copy of the threshold now; a later setEdgeThreshold only
            // affects the DOWN check below.
            val interceptLayout = InterceptLayout(activity).setEdgeThreshold(edgeThreshold)
            wrapInInterceptLayout(decorView, interceptLayout)
        }

        decorView.addView(swipeView)

        decorView.setOnTouchListener(object : View.OnTouchListener {
            //用于记录按下时的 x 值
            private var downX = 0f
            private var offsetX = 0f
            //标记是否为想要的滑动
            private var isSwiping = false

            override fun onTouch(v: View, event: MotionEvent): Boolean {
                when (event.action) {
                    MotionEvent.ACTION_DOWN -> {
                        downX = event.x
                        if (downX <= edgeThreshold) {
                            isSwiping = true
                        }
                    }

                    MotionEvent.ACTION_MOVE -> if (isSwiping) {
                        // A drag to the left counts as 0. With slideRatio 3 and maxLength 60, a
                        // 150 px drag shows 50, and a 240 px drag is held at 60.
                        offsetX = max(event.x - downX, 0f)
                        swipeView.setSlideRatio(minOf(offsetX / slideRatio, maxLength))
                        swipeView.setSlideBackPosition(event.y)
                    }

                    MotionEvent.ACTION_UP -> if (isSwiping) {
                        // This is the same test without the cap: with those numbers the drag must
                        // reach 180 px before callBack runs.
                        if (offsetX / slideRatio >= maxLength) {
                            callBack()
                        }
                        swipeView.setSlideRatio(0f)
                        isSwiping = false
                    }

                    MotionEvent.ACTION_CANCEL -> if (isSwiping) {
                        swipeView.setSlideRatio(0f)
                        offsetX = 0f
                        isSwiping = false
                    }
                }
                // Returning true after a DOWN at the edge keeps the rest of the gesture coming
                // here; UP and CANCEL clear the flag first, so they return false.
                return isSwiping
            }
        })
    }
}

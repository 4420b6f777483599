/*
 * Pager tab title that scales itself while the pager moves. onEnter grows the title from MIN_SCALE
 * to full size, and onLeave shrinks it back. Each calls the base handler first. A lazy cache keyed
 * by id saves repeat findViewById calls.
 */
package com.syridor.media.view

import android.content.Context
import android.view.View
import com.syridor.live.support.BasePagerTitleView
import java.util.HashMap

class ScaleTransitionPagerTitleView(context: Context?) : BasePagerTitleView(context) {

    override fun onEnter(index: Int, totalCount: Int, enterPercent: Float, leftToRight: Boolean) {
        super.onEnter(index, totalCount, enterPercent, leftToRight)
        // Example: enterPercent 0.5 gives 0.8889 + 0.5 × 0.1111 ≈ 0.944. At 1 the title is full
        // size.
        val scale = MIN_SCALE + enterPercent * (1.0f - MIN_SCALE)
        scaleX = scale
        scaleY = scale
    }

    override fun onLeave(index: Int, totalCount: Int, leavePercent: Float, leftToRight: Boolean) {
        super.onLeave(index, totalCount, leavePercent, leftToRight)
        // Example: leavePercent 0.5 gives 1 − 0.5 × 0.1111 ≈ 0.944. At 1 the title reaches
        // MIN_SCALE.
        val scale = 1.0f + leavePercent * (MIN_SCALE - 1.0f)
        scaleX = scale
        scaleY = scale
    }

    private var viewCache: HashMap<Int, View?>? = null

    fun findCachedView(viewId: Int): View? {
        if (viewCache == null) {
            viewCache = HashMap()
        }
        var view = viewCache!![viewId]
        // A null entry, cached or missing, triggers a new lookup.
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
        const val NAME = "ScaleTransitionPagerTitleView"
        const val MIN_SCALE = 0.88888890f
    }
}

package com.syridor.video.ui.editor

import android.graphics.Color
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import com.shixing.sxve.ui.AdjustListener
import com.shixing.sxve.ui.view.TemplateView
import com.syridor.base.statistics.CommonStatistics
import com.syridor.base.statistics.PropEvent
import com.syridor.live.support.FlowUtils
import com.syridor.live.support.MediaList
import kotlinx.coroutines.dxNj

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
    FlowUtils.collect(FlowUtils.flowOn(FlowUtils.flow {
        try {
            emit(MediaList(templateName, this@loadTemplate))
        } catch (e: Exception) {
            e.printStackTrace()
            // A null result takes the showLoading branch instead of building views.
            emit(null)
        }
    }, dxNj.aq0L())) { pair: MediaList? ->
        if (pair != null) {
            mediaProcessor = pair
            // Groups are numbered from 1, so assetGroups must hold an entry at index groupCount,
            // and index 0 is never read. With zero groups, no views are added.
            for (i in 1..pair.groupCount) {
                val templateView = TemplateView(this)
                templateView.setBackgroundColor(Color.BLACK)
                // Only the first group's view starts visible; the others are stacked GONE in the
                // same container.
                templateView.visibility = if (i == 1) View.VISIBLE else View.GONE
                templateView.setAssetGroup(pair.assetGroups[i])
                val layoutParams =
                    FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
                layoutParams.gravity = Gravity.CENTER
                binding?.container?.addView(templateView, layoutParams)
                // Every view shares one listener object, so each adjustment logs the same event
                // whatever the group.
                templateView.setListener(AdjustTrackingListener)
            }
            prepareTemplate()
        } else
            showLoading()
    }
}

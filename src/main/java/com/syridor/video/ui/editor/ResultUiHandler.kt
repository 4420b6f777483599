/*
 * Applies the loaded template data to the editor activity after loading finishes. A non-null
 * MediaList is bound to the activity and its controller. When the template has only one group, the
 * page controls are collapsed. One view per asset group is then stacked in the template container,
 * and the activity is told the views are ready. A null result goes to the activity's back handling
 * instead.
 */
package com.syridor.video.ui.editor

import android.graphics.Color
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import com.shixing.sxve.ui.view.sALb
import com.syridor.live.support.MediaList

suspend fun handleResult(processing: ProcessingCoroutine, media: MediaList?) {
    val activity = processing.activity
    if (media != null) {
        activity.bindTemplate(media)
        activity.templateController?.bind(media)
        activity.isSingleGroup = media.groupCount == 1

        // Single-group templates hide the page navigation and relabel the next button.
        if (activity.isSingleGroup) {
            activity.binding?.pageSwitchGroup?.setVisibility(View.GONE)
            activity.binding?.pageTabLayout?.setVisibility(View.GONE)
            activity.binding?.previousText?.setVisibility(View.GONE)
            activity.binding?.pageIndexText?.setVisibility(View.GONE)
            activity.binding?.nextText?.setText("下一步")
            // Tag 1 marks the next button only in the single-group case; with several groups the
            // tag is left as it was.
            activity.binding?.nextText?.setTag(1)
        }

        val count = media.groupCount
        // Groups are read by indexes 1 through groupCount, so with 3 groups three views are added
        // and only the first starts visible.
        for (i in 1..count) {
            val templateView = sALb(activity)
            templateView.setBackgroundColor(Color.BLACK)
            templateView.setVisibility(if (i == 1) View.VISIBLE else View.GONE)
            templateView.setAssetGroup(media.assetGroups.get(i))

            val layoutParams = FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT
            )
            layoutParams.gravity = Gravity.CENTER

            activity.templateViews.add(templateView)
            activity.binding?.templateContainer?.addView(templateView, layoutParams)
            // Every view shares the same AdjustEventReporter object as its listener.
            templateView.setListener(AdjustEventReporter)
        }
        activity.onTemplateViewsReady()
    } else {
        // A null here comes from ResultEmitter when building fails, so no views are created.
        activity.onBackRequested()
    }
}

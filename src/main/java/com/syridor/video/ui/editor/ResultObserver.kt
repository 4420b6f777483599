/*
 * Observes cut-out results. Status 2 is success and status 3 is failure; any other status, or a
 * null result, is ignored. On success with previewFlag, the first media item's path is swapped for
 * the result and re-applied through mediaProcessor, and the loading dialog closes when that
 * replacement completes. On success without previewFlag, the result path goes to
 * activity.processPath. On failure, a toast is shown, the dialog is dismissed with false and a
 * fail event is logged.
 */
package com.syridor.video.ui.editor

import androidx.lifecycle.Observer
import com.syridor.base.statistics.CommonStatistics
import com.syridor.base.statistics.PropEvent
import com.syridor.live.support.MediaList
import com.syridor.live.support.ToastUtil
import com.syridor.ve.R
import com.syridor.video.bean.CutOutResult

class ResultObserver(private val activity: CropTemplateEditActivity) : Observer<CutOutResult> {

    override fun onChanged(result: CutOutResult?) {
        if (result == null) {
            return
        }

        val status = result.status
        if (status == 2) {
            if (result.previewFlag) {
                // 最终结果
                val templateEntity = activity.templateEntity
                // A success status is still reported as a failure when there is no processor or no
                // media to replace.
                if (activity.mediaProcessor == null || templateEntity == null || templateEntity.mediaList == null || templateEntity.mediaList!!.isEmpty()) {
                    activity.dismissLoadingDialog(false)
                    ToastUtil.showToast(activity, R.string.xs_cut_out_fail)
                    return
                }

                ToastUtil.showToast(activity, R.string.xs_cut_out_success)
                val propEvent1 = PropEvent()
                propEvent1.pageName = "koukou"
                propEvent1.type = "make"
                propEvent1.status = "success"
                CommonStatistics.logEvent(propEvent1)

                // 替换源
                val mediaList = activity.templateEntity?.mediaList ?: return
                // Only the first media item takes the result path, matching index 0 passed to
                // replaceMedia below; its original stays as the source path.
                mediaList[0].setSourcePath(mediaList[0].path)
                mediaList[0].path = result.resultPath
                // The dialog is only dismissed (with true) inside complete, so it stays up until
                // the replacement finishes. If mediaProcessor is null here, complete never runs.
                activity.mediaProcessor?.replaceMedia(
                    mediaList,
                    listOf(0),
                    object : MediaList.CompletionListener {
                        override fun complete() {
                            activity.dismissLoadingDialog(true)
                        }
                    }
                )
            } else {
                // 替换
                ToastUtil.showToast(activity, R.string.xs_cut_out_success)
                val propEvent = PropEvent()
                propEvent.pageName = "koukou"
                propEvent.type = "make"
                propEvent.eventId = "replace"
                CommonStatistics.logEvent(propEvent)
                // This branch does not dismiss the loading dialog itself.
                activity.processPath(result.resultPath)
            }
        } else if (status == 3) {
            // 失败
            ToastUtil.showToast(activity, R.string.xs_cut_out_fail)
            activity.dismissLoadingDialog(false)
            val propEvent2 = PropEvent()
            propEvent2.pageName = "koukou"
            propEvent2.type = "make"
            propEvent2.status = "fail"
            CommonStatistics.logEvent(propEvent2)
        }
    }

}

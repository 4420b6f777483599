/*
 * Prepares the user's chosen media for a template editor and opens it. saveSelectedMedia drops
 * entries without a path and records their original indices. On newer Android versions it rewrites
 * each remaining path through UriPathResolver on the IO dispatcher. The results are attached to
 * the template, which opens CropTemplateEditActivity when from is 2 and ImageTemplateEditActivity
 * otherwise. A null template is logged and shown as a toast instead, and clearCache cancels work
 * registered under TAG.
 */
package com.syridor.live.support

import android.content.Context
import android.net.Uri
import android.os.Build
import androidx.core.os.BuildCompat
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.syridor.base.statistics.CommonStatistics
import com.syridor.base.statistics.PropEvent
import com.syridor.common.AppUtils
import com.syridor.video.bean.ITemplateEntity
import com.syridor.video.ui.editor.CropTemplateEditActivity
import com.syridor.video.ui.editor.ImageTemplateEditActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.launch

class MediaViewModel : ViewModel() {

    val resultLiveData = MutableLiveData<Pair<Boolean, String>>()


    fun saveSelectedMedia( context: Context, selectedMediaList: List<MediaItem>, tempModel: ITemplateEntity?) {
        // The launch is tied to viewModelScope, so clearing the ViewModel cancels a pending
        // resolution and no editor opens.
        viewModelScope.launch {
            flow {
                val app = AppUtils.getApplication()
                val list = ArrayList<MediaItem>()
                // position[i] is the index in selectedMediaList of list[i]; for example, paths [a,
                // null, c] give positions [0, 2].
                val position = ArrayList<Int>()
                // Keep only items that have a path, together with their original positions
                selectedMediaList.forEachIndexed { index, mediaBean ->
                    if (!mediaBean.path.isNullOrEmpty()) {
                        list.add(mediaBean)
                        position.add(index)
                    }
                }
                if (Build.VERSION.SDK_INT > 28 || BuildCompat.isAtLeastQ()) {
                    emit(list.map {
                        // Mutates the caller's MediaItem objects in place, so the resolved path is
                        // also visible through selectedMediaList.
                        it.path = UriPathResolver.resolve(app, Uri.parse(it.path))
                        it
                    } to position)
                } else {
                    emit(list to position)
                }
            }
                .flowOn(Dispatchers.IO)
                .collect{ (mediaBeanList, selectedPositionList) ->
                    if (tempModel == null) {
                        CommonStatistics.logEventWithParams(PropEvent().apply {
                            pageName = "media"
                            type = "select"
                            eventId = "error"
                        }, hashMapOf("type" to "empty template2"))
                        ToastUtil.show(
                            AppUtils.getApplication(),
                            "模板数据为空，无法编辑"
                        )
                        // Ends handling of this emission; no editor opens and nothing is stored on
                        // a template.
                        return@collect
                    }
                    tempModel.mediaList = mediaBeanList
                    tempModel.selectPositionList = selectedPositionList
                    if (tempModel.from ==2){
                        CropTemplateEditActivity.LAUNCHER.startActivity(context, tempModel)
                    }else{
                        ImageTemplateEditActivity.launch(context, tempModel)
                    }

                }

        }
    }


    fun clearCache(){
        // Cancels whatever JobRegistry holds under TAG.
        JobRegistry.getInstance().cancel(TAG)
    }
    companion object{
        const val TAG = "MediaViewModel"
        const val STATUS_RECOGNIZING = "正在识别"

    }
}

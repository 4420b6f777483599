/*
 * Binds each WorkInfo into the fragment_work_item layout, and on a tap logs a statistics event
 * before opening the detail screen for that work.
 */
package com.syridor.app.person

import android.app.Activity
import com.syridor.app.R
import com.syridor.base.statistics.CommonStatistics
import com.syridor.base.statistics.PropEvent
import com.syridor.live.support.BindingItemBinder
import com.syridor.live.support.BindingViewHolder
import com.syridor.live.support.FragmentWorkItemBinding
import com.syridor.template.detail.video.MyWorkDetailActivity
import com.syridor.template.works.WorkInfo

class WorkItemBinder : BindingItemBinder<WorkInfo, FragmentWorkItemBinding>() {
    override fun onItemClick(
        binding: FragmentWorkItemBinding?,
        holder: BindingViewHolder<WorkInfo>?,
        item: WorkInfo?,
        position: Int
    ) {
        super.onItemClick(binding, holder, item, position)
        // The fields are set inside apply and then the same object is passed to logEvent, so the
        // logged event carries the page, type and event id.
        PropEvent().apply {
            pageName="myPage"
            type="works"
            eventId="click"
            CommonStatistics.logEvent(this)
        }
        // The cast assumes the item view's context is an Activity, and the item is passed on
        // exactly as received, including when it is null.
        MyWorkDetailActivity.startActivity(holder?.itemView?.context as Activity,item)
    }

    override fun onBindItem(binding: FragmentWorkItemBinding?, item: WorkInfo?, holder: BindingViewHolder<WorkInfo>, position: Int) {
        // When either argument is null, setItem is not called, so the view keeps whatever it last
        // showed.
        if (item == null || binding == null) {
            return
        }
        binding.setItem(item)
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_work_item;
    }
}

/*
 * Adapter for WorkInfo lists that registers WorkItemBinder under view type 10000 on construction.
 */
package com.syridor.app.person

import com.syridor.live.support.MultiTypeBindingAdapter
import com.syridor.template.works.WorkInfo

class WorkBinderRegistry : MultiTypeBindingAdapter<WorkInfo>() {
    init {
        // 注册类型对应的ViewBinder
        registerBinder(10000, WorkItemBinder())
    }
}

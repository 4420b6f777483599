package com.syridor.base.databinding

import androidx.annotation.LayoutRes
import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding
import com.syridor.base.application.BaseActivity

abstract class DataBindingActivity : BaseActivity() {
    protected fun <T: ViewDataBinding> setContentViewBinding(@LayoutRes resId: Int): T {
        return DataBindingUtil.setContentView(this, resId)
    }

    /**
     * Always 0. Subclasses set their view through setContentViewBinding instead.
     */
    override fun getLayoutRes(): Int {
        return 0
    }

    /** No layout for the base to set: subclasses set their view through setContentViewBinding. */
    override fun hasLayout(): Boolean {
        return false
    }
}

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
    override fun getLayoutId(): Int {
        return 0
    }

    override fun isImmersive(): Boolean {
        return false
    }
}

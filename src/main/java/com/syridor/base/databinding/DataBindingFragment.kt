/*
 * Gives fragments a helper that inflates a layout into a data-binding object, passing false so the
 * view is not added to the container. It also fixes getLayoutRes at 0 and makes initViews do
 * nothing.
 */
package com.syridor.base.databinding

import android.os.Bundle
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.annotation.LayoutRes
import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding
import com.syridor.base.application.BaseFragment

abstract class DataBindingFragment : BaseFragment() {

    protected fun <T: ViewDataBinding> inflateBinding(layoutInflater: LayoutInflater,
                                    @LayoutRes layoutId: Int, container: ViewGroup?): T {
        return DataBindingUtil.inflate(layoutInflater, layoutId, container, false)
    }

    override fun getLayoutRes(): Int {
        return 0
    }

    override fun initViews(savedInstanceState: Bundle?) {}
}

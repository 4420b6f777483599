/*
 * Concrete binding for the finished-work page. Every view lookup happens in the WorkFinishBinding
 * constructor it calls, and it adds nothing of its own.
 */
package com.syridor.live.support;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;

/**
 * Data binding of the xs_activity_work_finish layout (the finished-work page); only its root is bound here. The layout has no variables.
 */
public class XsActivityWorkFinishBindingImpl extends WorkFinishBinding {

    public XsActivityWorkFinishBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root);
    }
}

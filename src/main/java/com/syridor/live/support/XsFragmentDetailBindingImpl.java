/*
 * Concrete binding for the detail fragment. It forwards its arguments to NoVariableBinding and
 * adds no fields or behaviour.
 */
package com.syridor.live.support;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;

/**
 * Data binding of the xs_fragment_detail layout; only its root is bound here. The layout has no variables.
 */
public class XsFragmentDetailBindingImpl extends NoVariableBinding {

    public XsFragmentDetailBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root);
    }
}

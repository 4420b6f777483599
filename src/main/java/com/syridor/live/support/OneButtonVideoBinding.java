/*
 * Binding class for the one-button video layout. The constructor only passes the binding component
 * and root view on to NoVariableBinding, because the layout has no views or variables of its own
 * to bind.
 */
package com.syridor.live.support;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;

/**
 * Data binding of the xs_activity_one_button_video layout; only its root is bound here. The layout has no variables.
 */
public class OneButtonVideoBinding extends NoVariableBinding {

    public OneButtonVideoBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root);
    }
}

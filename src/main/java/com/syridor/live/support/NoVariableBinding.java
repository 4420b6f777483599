/*
 * Base for bindings of layouts that declare no variables. A long holds the dirty state: any
 * non-zero value means a bind is pending. invalidateAll sets the state and requests a rebind, and
 * executeBindings only clears it, since there is nothing to bind. Locking on this keeps the flag
 * consistent across threads.
 */
package com.syridor.live.support;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

/**
 * What the bindings of layouts that declare no variables share: the root's tag and the dirty flag;
 * there is nothing else to bind. Subclasses only look up their views.
 */
public abstract class NoVariableBinding extends ViewDataBinding {

    /**
     * Starts dirty, so a bind counts as pending until the first executeBindings runs.
     */
    private long mDirtyFlags = -1L;

    protected NoVariableBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // Zero observed local fields, since there are no variables to watch.
        super(bindingComponent, root, 0);
        // Clears any tag the inflater left on the root before setRootTag claims the root for this
        // binding.
        root.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            mDirtyFlags = 0;
        }
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 1;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            return mDirtyFlags != 0;
        }
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // Returns false for every id, so no variable can be set on these bindings.
        return false;
    }
}

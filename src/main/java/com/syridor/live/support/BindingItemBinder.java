/*
 * Abstract per-type binder: subclasses name a layout, fill its binding for an item and position,
 * and may override the tap handler.
 */
package com.syridor.live.support;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

/**
 * Draws one view type of MultiTypeBindingAdapter: the row layout (a data-binding layout), how an
 * item is bound to it and what a tap on the row does.
 */
public abstract class BindingItemBinder<T, B extends ViewDataBinding> {

    /**
     * The layout must have a data-binding root so that inflating it yields a binding of type B.
     */
    @LayoutRes
    public abstract int getLayoutId();

    public abstract void onBindItem(B binding, T item, @NonNull BindingViewHolder<T> holder, int position);

    /** A tap on the row; nothing by default. */
    public void onItemClick(B binding, BindingViewHolder<T> holder, T item, int position) {
    }
}

/*
 * Row holder that keeps the inflated binding and the item it currently shows, using the binding's
 * root as the row view.
 */
package com.syridor.live.support;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

/**
 * A row of MultiTypeBindingAdapter: the row's data binding and the item it shows now.
 */
public class BindingViewHolder<T> extends RecyclerView.ViewHolder {

    public final ViewDataBinding binding;
    /**
     * Public and mutable so it can be replaced each time the row is rebound.
     */
    public T item;

    public BindingViewHolder(@NonNull ViewDataBinding binding) {
        super(binding.getRoot());
        this.binding = binding;
    }
}

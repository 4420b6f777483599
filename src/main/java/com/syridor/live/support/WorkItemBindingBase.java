/*
 * Abstract data binding for the works list. It keeps the RecyclerView that the implementation
 * passes in, plus two bindable variables whose setters the implementation supplies. The getters
 * return whatever was last stored, or null before any set.
 */
package com.syridor.live.support;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.syridor.app.person.WorkBinderRegistry;
import com.syridor.app.person.WorkViewModel;

/**
 * Binding of the fragment_work_tab layout (the works list): its RecyclerView root and the two
 * variables it binds, the row binders and the view model holding the works. WorkItemBinding is
 * the implementation.
 */
public abstract class WorkItemBindingBase extends ViewDataBinding {

    @NonNull
    public final RecyclerView recyclerView;

    @Bindable
    protected WorkBinderRegistry binderRegistry;

    @Bindable
    protected WorkViewModel viewModel;

    /**
     * localFieldCount goes straight to ViewDataBinding, which sizes its tracking of observed local
     * fields from it.
     */
    protected WorkItemBindingBase(@Nullable DataBindingComponent bindingComponent, @NonNull View root,
                                  int localFieldCount, RecyclerView recyclerView) {
        super(bindingComponent, root, localFieldCount);
        this.recyclerView = recyclerView;
    }

    public abstract void setBinderRegistry(@Nullable WorkBinderRegistry binderRegistry);

    public abstract void setViewModel(@Nullable WorkViewModel viewModel);

    @Nullable
    public WorkBinderRegistry getBinderRegistry() {
        return binderRegistry;
    }

    @Nullable
    public WorkViewModel getViewModel() {
        return viewModel;
    }
}

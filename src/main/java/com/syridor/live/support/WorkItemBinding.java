/*
 * Data binding for a layout whose root is a RecyclerView. It stores a binder registry and a view
 * model and tracks which of them changed in a bit mask. On rebind it passes the registry and the
 * view model's works list to WorkViewBinder. Setters set bits and request a rebind, and
 * executeBindings takes and clears the mask under the same lock.
 */
package com.syridor.live.support;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.syridor.app.BR;
import com.syridor.app.person.WorkBinderRegistry;
import com.syridor.app.person.WorkViewBinder;
import com.syridor.app.person.WorkViewModel;
import com.syridor.template.works.WorkInfo;

import java.util.List;

public class WorkItemBinding extends WorkItemBindingBase  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;

    static {
        sIncludes = null;
        sViewsWithIds = null;
    }

    /**
     * Bits: 1 is the binder registry, 2 the view model, 4 a full invalidation. The mask starts
     * with every bit set, so the first pass binds.
     */
    private long mDirtyFlags = -1L;

    public WorkItemBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // One binding slot, filled with the root view, which is the RecyclerView.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 1, sIncludes, sViewsWithIds));
    }

    private WorkItemBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
                , (RecyclerView) bindings[0]
        );
        this.recyclerView.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Sets only the full-invalidation bit, which the mask in executeBindings still covers.
            mDirtyFlags = 4L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // Returns false for variable ids this layout does not declare, so the caller knows the
        // value was ignored.
        boolean variableSet = true;
        if (BR.binderRegistry == variableId) {
            setBinderRegistry((WorkBinderRegistry) variable);
        }
        else if (BR.viewModel == variableId) {
            setViewModel((WorkViewModel) variable);
        }
        else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public void setBinderRegistry(@Nullable WorkBinderRegistry BinderRegistry) {
        this.binderRegistry = BinderRegistry;
        synchronized (this) {
            mDirtyFlags |= 1L;
        }
        notifyPropertyChanged(BR.binderRegistry);
        super.requestRebind();
    }

    @Override
    public void setViewModel(@Nullable WorkViewModel viewModel) {
        this.viewModel = viewModel;
        synchronized (this) {
            mDirtyFlags |= 2L;
        }
        notifyPropertyChanged(BR.viewModel);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            // Reading and resetting the mask in one locked step keeps a bit set by a concurrent
            // setter from being lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        WorkBinderRegistry binderRegistry = this.binderRegistry;
        List<WorkInfo> viewModelWorks = null;
        WorkViewModel viewModel = this.viewModel;

        // Mask 0x7 covers all three bits, so any change rebinds. A null view model leaves works
        // null, and that null is still passed on.
        if ((dirtyFlags & 0x7L) != 0) {



                if (viewModel != null) {
                    // read viewModel.works
                    viewModelWorks = viewModel.getWorks();
                }
        }
        if ((dirtyFlags & 0x7L) != 0) {

            WorkViewBinder.bind(this.recyclerView, binderRegistry, viewModelWorks);
        }
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields are tracked, so field changes never trigger a rebind.
        return false;
    }

}

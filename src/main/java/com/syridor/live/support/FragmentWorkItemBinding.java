/*
 * Binds one WorkInfo to a cover image and a title. setItem and invalidateAll set bits in
 * mDirtyFlags and request a rebind. executeBindings later takes the flags and clears them under
 * the lock, then applies the item only if bit 1 or bit 2 was set. A null item clears both views.
 */
package com.syridor.live.support;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.syridor.app.BR;
import com.syridor.app.R;
import com.syridor.template.works.WorkInfo;

/**
 * Data binding of the fragment_work_item layout, one row of the works list: the work's cover
 * and its template name, from the variable workItem.
 */
public class FragmentWorkItemBinding extends ViewDataBinding {

    @NonNull
    public final ImageView workCover;
    @NonNull
    public final TextView workTitle;

    @Bindable
    protected WorkInfo item;

    /**
     * Starts with every bit set, so the first executeBindings applies the item even if setItem was
     * never called.
     */
    private long mDirtyFlags = -1L;

    public FragmentWorkItemBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        workCover = root.findViewById(R.id.work_cover);
        workTitle = root.findViewById(R.id.work_title);
        // The root's tag is cleared before setRootTag stores this binding on it.
        root.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    public void setItem(@Nullable WorkInfo item) {
        this.item = item;
        synchronized (this) {
            // Bit 1 marks the item as changed.
            mDirtyFlags |= 1L;
        }
        notifyPropertyChanged(BR.workItem);
        super.requestRebind();
    }

    @Nullable
    public WorkInfo getItem() {
        return item;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        WorkInfo work = this.item;
        if ((dirtyFlags & 0x3L) != 0) {
            if (work == null) {
                workCover.setImageDrawable(null);
                workTitle.setText(null);
                return;
            }
            // The uploaded cover is used when the local picture is gone.
            String cover = work.isImageValid() ? work.imagePath : work.imageServerUrl;
            ImageLoader.loadUrlWithDefaults(workCover.getContext(), cover, workCover);
            // When templateName is null or empty, the work's title is shown instead.
            workTitle.setText(TextUtils.isEmpty(work.templateName) ? work.title : work.templateName);
        }
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Bit 2 forces a full rebind. It overwrites any bits already set, which is harmless
            // because executeBindings treats bit 1 and bit 2 the same.
            mDirtyFlags = 2L;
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
        // No observable fields are bound, so a field change never triggers a rebind.
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // Only BR.workItem is accepted; other ids return false. A value that is not a WorkInfo
        // fails the cast.
        if (BR.workItem == variableId) {
            setItem((WorkInfo) variable);
            return true;
        }
        return false;
    }
}

package com.syridor.live.support;

import android.view.View;
import net.lucode.hackware.magicindicator.MagicIndicator;
import androidx.viewpager2.widget.ViewPager2;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

/**
 * Data binding of the fragment_works_layout layout (the works/favourites pager of the Mine tab): its tab indicator and pager. The layout has no variables.
 */
public class FragmentWorksLayoutBinding extends ViewDataBinding {
    @NonNull
    public final MagicIndicator magicIndicator;
    @NonNull
    public final ViewPager2 viewPager;

    private long mDirtyFlags = -1L;

    public FragmentWorksLayoutBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        magicIndicator = root.findViewById(com.syridor.template.R.id.magicIndicator);
        viewPager = root.findViewById(com.syridor.template.R.id.viewPager);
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
        return false;
    }
}

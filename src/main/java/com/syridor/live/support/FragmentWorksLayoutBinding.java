/*
 * Holds the tab indicator and the pager of the works layout, looked up by id from the inflated
 * root.
 */
package com.syridor.live.support;

import android.view.View;
import net.lucode.hackware.magicindicator.MagicIndicator;
import androidx.viewpager2.widget.ViewPager2;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;

/**
 * Data binding of the fragment_works_layout layout (the works/favourites pager of the Mine tab): its tab indicator and pager. The layout has no variables.
 */
public class FragmentWorksLayoutBinding extends NoVariableBinding {
    @NonNull
    public final MagicIndicator magicIndicator;
    @NonNull
    public final ViewPager2 viewPager;

    public FragmentWorksLayoutBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root);
        // Both ids come from com.syridor.template.R, not from the app's own R that the other
        // bindings use.
        magicIndicator = root.findViewById(com.syridor.template.R.id.magicIndicator);
        viewPager = root.findViewById(com.syridor.template.R.id.viewPager);
    }
}

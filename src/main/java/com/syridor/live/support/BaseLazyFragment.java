package com.syridor.live.support;

import android.content.res.Configuration;
import android.os.Bundle;

import androidx.annotation.Nullable;

/**
 * Base fragment that forwards its lifecycle and visibility callbacks to a {@link LifecycleDelegate}.
 */
public abstract class BaseLazyFragment extends LazyFragment implements ShowHideListener {
    /**
     * Every callback below calls super first, then forwards to this delegate, so the fragment's
     * own state is updated before the delegate reacts.
     */
    private LifecycleDelegate lifecycleDelegate = new LifecycleDelegate(this);

    /**
     * False loads the page as soon as its activity exists, visible or not.
     */
    protected boolean isLazyLoadEnabled() {
        return true;
    }

    /**
     * Called by a page once its content views are in place: shows the root.
     */
    protected void createContentView() {
        if (getView() != null) {
            getView().setVisibility(android.view.View.VISIBLE);
        }
    }

    @Override
    public boolean isEnabled() {
        // This fragment always reports itself as enabled.
        return true;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (!isLazyLoadEnabled() && pendingFirstLoad && getView() != null) {
            lazyLoad(android.view.LayoutInflater.from(getActivity()), getView(), savedInstanceState, true);
        }
        lifecycleDelegate.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        lifecycleDelegate.onConfigurationChanged(newConfig);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        lifecycleDelegate.onDestroy();
    }

    @Override
    public void onHiddenChanged(boolean isHidden) {
        super.onHiddenChanged(isHidden);
        lifecycleDelegate.onHiddenChanged(isHidden);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Forwarded as well, so the delegate sees visibility changes made through the user-visible
        // hint as well as through hide/show.
        lifecycleDelegate.setUserVisibleHint(isVisibleToUser);
    }
}

/*
 * Fragment base that routes view creation to an overridable three-argument hook and runs
 * onLazyLoad at most once per created view. Both onResume and setUserVisibleHint call tryLazyLoad,
 * so whichever comes last of being resumed and being marked visible triggers the load. The loaded
 * flag is reset in onViewCreated, so a recreated view loads again. The host becomes
 * homeScrollListener only if it implements HomeScrollListener, and the field is cleared on detach.
 */
package com.ralrobex.ui.home;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

/**
 * Base of the cleaner home's "space" page: gives the host's {@link HomeScrollListener}, a
 * view-created hook, and a lazy load that runs once per view, the first time the page is resumed
 * while the pager marks it visible.
 */
public class BaseFragment extends Fragment {

    protected HomeScrollListener homeScrollListener;
    /**
     * Reset with each new view, and set before onLazyLoad runs, so a nested call from the hook
     * cannot load twice.
     */
    private boolean loaded;
    private Bundle savedState;

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        if (context instanceof HomeScrollListener) {
            homeScrollListener = (HomeScrollListener) context;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        homeScrollListener = null;
    }

    @Override
    public final void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        savedState = savedInstanceState;
        loaded = false;
        onViewCreated(LayoutInflater.from(view.getContext()), view, savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        tryLazyLoad();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // A hint that arrives before the fragment is resumed is ignored here; onResume picks it up
        // later.
        if (isVisibleToUser && isResumed()) {
            tryLazyLoad();
        }
    }

    private void tryLazyLoad() {
        View view = getView();
        // getView is null before onViewCreated and after the view is destroyed, so no load runs
        // then.
        if (loaded || view == null || !getUserVisibleHint()) {
            return;
        }
        loaded = true;
        // canStartJob is isAdded() at the moment of loading.
        onLazyLoad(LayoutInflater.from(view.getContext()), view, savedState, isAdded());
    }

    protected void onViewCreated(LayoutInflater inflater, View view, Bundle savedInstanceState) {
    }

    protected void onLazyLoad(LayoutInflater inflater, View view, Bundle savedInstanceState, boolean canStartJob) {
    }
}

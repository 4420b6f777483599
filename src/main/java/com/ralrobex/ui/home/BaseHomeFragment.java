/*
 * Like BaseFragment, but instead of a one-time load it calls onVisibleToUser every time the page
 * is resumed while the pager marks it visible, and every time it is marked visible while resumed.
 * Only the first such call passes true. firstVisibleToUser is never reset when the view is
 * recreated, so "first" means first for this fragment instance. onActivityCreated is forwarded to
 * onActivityCreatedCompat, and the two status helpers read the fragment's current lifecycle state.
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
 * Base of the cleaner home's "clean" page. It finds the host's {@link HomeScrollListener}, and
 * turns the fragment callbacks into the page hooks: view created, activity created, and shown to
 * the user (on every resume while the pager marks it visible).
 */
public class BaseHomeFragment extends Fragment {

    protected HomeScrollListener scrollListener;
    /**
     * Starts true and is cleared on the first dispatch; nothing sets it back.
     */
    private boolean firstVisibleToUser = true;
    private Bundle savedState;

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        if (context instanceof HomeScrollListener) {
            scrollListener = (HomeScrollListener) context;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        scrollListener = null;
    }

    @Override
    public final void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Kept so that onVisibleToUser passes the state from the latest view creation.
        savedState = savedInstanceState;
        onFragmentViewCreated(LayoutInflater.from(view.getContext()), view, savedInstanceState);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        onActivityCreatedCompat(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        dispatchVisible();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Hint changes that come before resume are dropped here; onResume delivers them instead.
        if (isVisibleToUser && isResumed()) {
            dispatchVisible();
        }
    }

    private void dispatchVisible() {
        View view = getView();
        // With no view yet, or hidden by the pager, nothing is dispatched and the first-time flag
        // stays set.
        if (view == null || !getUserVisibleHint()) {
            return;
        }
        // Reads the flag and clears it before the callback, so a nested dispatch from inside the
        // callback sees false.
        boolean first = firstVisibleToUser;
        firstVisibleToUser = false;
        onVisibleToUser(LayoutInflater.from(view.getContext()), view, savedState, first);
    }

    /**
     * True while the page is attached to a live activity, so the host's status bar can be tinted.
     */
    protected boolean isStatusBarReady() {
        // getActivity is checked before isFinishing because it is null once the fragment is
        // detached.
        return isAdded() && getActivity() != null && !getActivity().isFinishing();
    }

    /**
     * True while something covers the page (a full-screen ad or another screen), that is while the
     * page is not resumed.
     */
    protected boolean isAdShowing() {
        // Any state short of resumed counts as covered, including while the fragment is only
        // started or paused.
        return !isResumed();
    }

    protected void onFragmentViewCreated(LayoutInflater inflater, View rootView, Bundle savedInstanceState) {
    }

    protected void onActivityCreatedCompat(@Nullable Bundle savedInstanceState) {
    }

    protected void onVisibleToUser(LayoutInflater inflater, View rootView, Bundle savedInstanceState, boolean firstVisibleToUser) {
    }
}

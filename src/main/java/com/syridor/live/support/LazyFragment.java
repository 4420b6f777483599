/*
 * Fragment base that delays a subclass's one-time view setup, onLazyLoad, until the fragment has
 * its view and is visible to the user. onViewCreated stores the root view and the saved state.
 * onActivityCreated and setUserVisibleHint(true) then call lazyLoad, which runs onLazyLoad only
 * while pendingFirstLoad is set and then clears it. onDestroyView resets this state, so a
 * recreated view loads again. Visibility changes are also passed to child LazyFragments that are
 * added, and the waiting flag records which children the parent hid.
 */
package com.syridor.live.support;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.ralrobex.library.R;

import java.util.List;

public class LazyFragment extends Fragment {

    public static final String SOURCE_FROM = "sourceFrom";
    public static final String KEY_BSPH = "az_bsph";
    public static final String KEY_HIDDEN_TITLEBAR = "key_hidden_titlebar";
    public static final String TYPE_RECOMMEND = "type_recommend";
    public static final String TYPE_GAME = "type_game";
    public static final String TYPE_SOFT = "type_soft";
    /**
     * True while this fragment is hidden because its parent became invisible. The parent uses it
     * to find which children to show again.
     */
    private boolean waiting;
    private int fromWhere = -1;
    /**
     * Cleared after the first onLazyLoad and set again by reset, so onLazyLoad runs at most once
     * per view lifetime.
     */
    protected boolean pendingFirstLoad = true;
    /**
     * Starts true, so a fragment that never receives setUserVisibleHint still loads in
     * onActivityCreated.
     */
    private boolean userVisible = true;
    private View rootView;
    private Bundle savedState;

    private void reset() {
        pendingFirstLoad = true;
        rootView = null;
        savedState = null;
    }


    protected void putFromWhere(Bundle bundle, int fromWhere) {
        if (bundle != null) {
            bundle.putInt("from_where", fromWhere);
        }
    }

    protected boolean isActivityValid() {
        return ContextUtils.isValid(getActivity());
    }

    public boolean isUserVisible() {
        return userVisible;
    }

    protected <C> C getHostComponent(Class<C> componentClass) {
        C result = null;
        if (CancelChecker.isNull(componentClass)) {
            return result;
        }
        // The host activity must implement ComponentProvider, or this cast throws
        // ClassCastException.
        ComponentProvider componentProvider = (ComponentProvider) getActivity();
        return componentClass.cast(componentProvider.getComponent());
    }

    public boolean isWaiting() {
        return waiting;
    }

    public void setWaiting(boolean waiting) {
        this.waiting = waiting;
    }

    protected View inflateView(LayoutInflater inflater, int layoutId, ViewGroup parent) {
        // The view is inflated without being attached, so that it is added to parent only when
        // parent is non-null.
        View view = inflater.inflate(layoutId, parent, false);
        if (CancelChecker.nonNull(parent)) {
            parent.addView(view);
        }
        return view;
    }

    protected void setRootView(View rootView) {
        this.rootView = rootView;
    }

    protected void setFromWhere(int fromWhere) {
        this.fromWhere = fromWhere;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Handles a fragment that is already visible when its activity finishes creation.
        // onInitData runs afterwards whether or not the fragment is visible.
        if (userVisible && rootView != null) {
            lazyLoad(LayoutInflater.from(getActivity()), rootView, savedState, pendingFirstLoad);
        }
        onInitData(savedInstanceState);
    }

    protected void onLazyLoad(LayoutInflater inflater, View rootView, Bundle savedInstanceState) {
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_viewpager_inner, container, false);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        reset();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        rootView = view;
        savedState = savedInstanceState;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        this.userVisible = isVisibleToUser;
        // The rootView and isAdded checks ignore hints that arrive before the view exists or while
        // the fragment is not added.
        if (isVisibleToUser && rootView != null && isAdded()) {
            lazyLoad(LayoutInflater.from(getActivity()), rootView, savedState, pendingFirstLoad);
        }
        if (getActivity() != null) {
            List<Fragment> fragments = getChildFragmentManager().getFragments();
            if (fragments != null && fragments.size() > 0) {
                if (isVisibleToUser) {
                    for (Fragment fragment : fragments) {
                        if (fragment instanceof LazyFragment) {
                            LazyFragment lazyFragment = (LazyFragment) fragment;
                            // Only children that this parent marked as waiting are shown again, so
                            // a child that was already hidden before the parent hid stays hidden.
                            if (lazyFragment.isAdded() && lazyFragment.isWaiting()) {
                                lazyFragment.setWaiting(false);
                                lazyFragment.setUserVisibleHint(true);
                            }
                        }
                    }
                } else {
                    for (Fragment fragment : fragments) {
                        if (fragment instanceof LazyFragment) {
                            LazyFragment lazyFragment = (LazyFragment) fragment;
                            // The child is marked as waiting before it is hidden, so the parent
                            // can restore it later. The recursive setUserVisibleHint call passes
                            // the change down to the child's own children.
                            if (lazyFragment.isAdded() && lazyFragment.isUserVisible()) {
                                lazyFragment.setWaiting(true);
                                lazyFragment.setUserVisibleHint(false);
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * 懒加载，仅在首次时调用onLazyLoad
     */
    protected void lazyLoad(LayoutInflater inflater, View view, Bundle savedInstanceState, boolean isFirstTime) {
        if (isFirstTime) {
            onLazyLoad(inflater, view, savedInstanceState);
            pendingFirstLoad = false;
        }
    }

    public void onInitData(@Nullable Bundle savedInstanceState) {
    }


    protected int getFromWhere() {
        if (fromWhere == -1) {
            Bundle bundle = getArguments();
            if (bundle != null) {
                // Reads the value that putFromWhere stored. If the key is missing, fromWhere stays
                // -1 and the argument is read again on the next call.
                fromWhere = bundle.getInt("from_where", -1);
            }
        }
        return fromWhere;
    }
}

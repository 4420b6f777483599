/*
 * Lets a fragment forward its visibility callbacks here; each one feeds update, which compares the
 * new state with the last one held in shown. Only a change from shown to not shown calls
 * listener.hide; nothing here reports becoming visible.
 */
package com.syridor.live.support;

import android.content.res.Configuration;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

/**
 * Follows a fragment's visibility (view pager hint and show/hide) and tells its ShowHideListener
 * when the page stops being shown.
 */
public class LifecycleDelegate {

    private Fragment fragment;
    private ShowHideListener listener;
    private boolean shown;

    public LifecycleDelegate(Fragment fragment) {
        this.fragment = fragment;
        if (fragment instanceof ShowHideListener) {
            this.listener = (ShowHideListener) fragment;
        }
    }

    private void update(boolean nowShown) {
        // While no listener is set or it is disabled, the state is still recorded, so a later
        // enable does not fire hide for a change it missed.
        if (listener == null || !listener.isEnabled()) {
            shown = nowShown;
            return;
        }
        if (shown && !nowShown) {
            listener.hide();
        }
        shown = nowShown;
    }

    public void onActivityCreated(Bundle savedInstanceState) {
        if (fragment != null) {
            update(fragment.getUserVisibleHint() && !fragment.isHidden());
        }
    }

    public void onConfigurationChanged(Configuration newConfig) {
        // Nothing depends on the configuration here.
    }

    public void onHiddenChanged(boolean hidden) {
        update(!hidden);
    }

    public void setUserVisibleHint(boolean isVisibleToUser) {
        // Before the fragment is resumed a hint only records the state, so a page hidden by the
        // pager while paused triggers no hide.
        if (fragment != null && fragment.isResumed()) {
            update(isVisibleToUser);
        } else {
            shown = isVisibleToUser;
        }
    }

    public void onDestroy() {
        fragment = null;
        listener = null;
    }
}

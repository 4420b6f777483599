/*
 * Shows an empty splash page and leaves it after a fixed delay. When the view is created, the page
 * posts a task to the main-thread handler. After AdPreferenceKeys.TIMEOUT_MS the task asks the
 * host activity to clear the splash fragments, and destroying the view removes the task.
 */
package com.syridor.live.support;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.ralrobex.ui.navigation.AdPreferenceKeys;
import com.ralrobex.ui.navigation.NavigationKeys;

/**
 * The cleaner's splash page. It waits {@link AdPreferenceKeys#TIMEOUT_MS} (the splash ad answers
 * "no ad" in this build) and then asks its host, a {@link NavigationCallback}, to clear the splash
 * pages, which goes on to the home screen.
 */
public class NavigationFragment extends Fragment {

    /**
     * Tied to the main looper so the task runs on the UI thread, where fragment transactions
     * belong.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable finishSplash = () -> {
        // When the fragment is detached, getActivity() is null and instanceof is false, so nothing
        // is called.
        if (getActivity() instanceof NavigationCallback) {
            ((NavigationCallback) getActivity()).clearFragments();
        }
    };

    public static NavigationFragment newInstance(int navigationKey) {
        NavigationFragment fragment = new NavigationFragment();
        Bundle args = new Bundle();
        // Stored in the arguments Bundle, which the framework keeps across fragment recreation.
        args.putInt(NavigationKeys.EXTRA_NAVIGATION_KEY, navigationKey);
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // A bare FrameLayout; this page draws nothing of its own.
        return new FrameLayout(inflater.getContext());
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Posted on every view creation, so a recreated view starts the full delay again.
        handler.postDelayed(finishSplash, AdPreferenceKeys.TIMEOUT_MS);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Removes the pending task so a view destroyed before the delay ends never triggers
        // navigation.
        handler.removeCallbacks(finishSplash);
    }
}

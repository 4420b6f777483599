/*
 * Base fragment that calls onInitData right after its view exists, so subclasses bind their views
 * there instead of overriding onViewCreated. isActivityValid lets late work check the host before
 * touching the UI.
 */
package com.syridor.live.support;

import androidx.fragment.app.Fragment;

/**
 * Base of the cleaner's plain pages (recycle bin, APK clean): an AndroidX fragment that builds its
 * own view.
 */
public class BaseFragment extends Fragment {

    @Override
    public void onViewCreated(@androidx.annotation.NonNull android.view.View view,
                              @androidx.annotation.Nullable android.os.Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs after super has finished and gets the same saved state.
        onInitData(savedInstanceState);
    }

    /** Called once the page's view exists, to bind and fill it. */
    public void onInitData(@androidx.annotation.Nullable android.os.Bundle savedInstanceState) {
    }

    /** True while the host activity exists and is neither finishing nor destroyed. */
    protected boolean isActivityValid() {
        android.app.Activity activity = getActivity();
        // An activity that is finishing or destroyed counts as invalid, so results that arrive
        // late can be dropped.
        return activity != null && !activity.isFinishing() && !activity.isDestroyed();
    }
}

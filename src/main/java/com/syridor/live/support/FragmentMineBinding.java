/*
 * Holds direct references to the views of the fragment_mine layout, each looked up once by id in
 * the constructor from the inflated root. NoVariableBinding receives the binding component and the
 * root. This class adds only the public final view fields, so callers can read them as soon as
 * construction returns.
 */
package com.syridor.live.support;

import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;

import com.syridor.app.R;

/**
 * Data binding of the fragment_mine layout (the "Mine" tab): the status-bar spacer, the settings
 * and feedback entries of the title bar and of the entry row, and the container of the works
 * pager. The layout has no variables.
 */
public class FragmentMineBinding extends NoVariableBinding {

    @NonNull
    public final View statusBarView;
    /** The title bar; taps on its empty parts stop here. */
    @NonNull
    public final View noOpClickView;
    @NonNull
    public final View settingsView;
    @NonNull
    public final View feedbackView;
    /** The entry row; taps on its empty parts stop here. */
    @NonNull
    public final View noOpClickEntryView;
    @NonNull
    public final View settingsEntryView;
    @NonNull
    public final View feedbackEntryView;
    @NonNull
    public final FrameLayout navHostFragment;

    /**
     * root must be the inflated fragment_mine view. findViewById returns null for any id that is
     * not found under it, and that null is stored in the field despite the NonNull marking.
     */
    public FragmentMineBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root);
        statusBarView = root.findViewById(R.id.status_bar_view);
        noOpClickView = root.findViewById(R.id.no_op_click_view);
        settingsView = root.findViewById(R.id.settings_view);
        feedbackView = root.findViewById(R.id.feedback_view);
        noOpClickEntryView = root.findViewById(R.id.no_op_click_entry_view);
        settingsEntryView = root.findViewById(R.id.settings_entry_view);
        feedbackEntryView = root.findViewById(R.id.feedback_entry_view);
        navHostFragment = root.findViewById(R.id.nav_host_fragment);
    }
}

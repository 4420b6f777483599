/*
 * Fills in the hooks of DefaultCleanOverFragment for the power-saving result: its header layout, a
 * recommend list left unchanged, and its page title.
 */
package com.ralrobex.ui.power;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import com.ralrobex.R;
import com.ralrobex.ui.dumpclean.DefaultCleanOverFragment;
import com.syridor.live.support.CommonFunctionItem;

import java.util.List;

/**
 * Power-saving result page, slid in by PowerSavingFragment once the running apps are cleared.
 */
public class PowerSaveOverFragment extends DefaultCleanOverFragment {

    public static PowerSaveOverFragment newInstance(long inAnimDuration) {
        PowerSaveOverFragment fragment = new PowerSaveOverFragment();
        // The caller's slide-in duration is passed on through the parent's argument bundle.
        Bundle args = fragment.buildArguments(0, inAnimDuration);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected View createHeaderView() {
        // Inflated with headContainer as the parent for layout params but not attached here.
        return LayoutInflater.from(getActivity()).inflate(R.layout.power_over_result, headContainer, false);
    }

    @Override
    protected void filterFunctions(List<CommonFunctionItem> items) {
        // The recommend list has no power-saving card, so every card stays.
    }

    @Override
    protected String getPageTitle() {
        // The title is a fixed string rather than a resource, so it is never translated.
        return "powerClean";
    }
}

/*
 * Inflates a host layout and, on first creation only, places a CpuCoolResultFragment in it. The
 * fragment is built from the intent's drop, which is 0 when the extra is absent, and from 600.
 */
package com.ralrobex.ui.cpucool;

import android.os.Bundle;

import com.ralrobex.R;
import com.ralrobex.ui.base.activity.BaseActivity;


/**
 * CPU cooling screen: hosts the cooling result page with the drop CleanNavigator.openCpuCool drew (extra "key_cut_down_temp").
 */
public class CpuCoolActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fragment_host);
        // Skipped on recreation, because the fragment manager restores the fragment it already
        // added.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.fragment_host, CpuCoolResultFragment.newInstance(getIntent().getFloatExtra("key_cut_down_temp", 0f), 600L))
                    .commitAllowingStateLoss();
        }
    }
}

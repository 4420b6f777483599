/*
 * Sets a plain host layout and places PowerSavingFragment in it.
 */
package com.ralrobex.ui.power;

import android.os.Bundle;

import com.ralrobex.R;
import com.ralrobex.ui.base.activity.BaseActivity;


/**
 * Power-saving screen: hosts PowerSavingFragment.
 */
public class PowerSavingActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fragment_host);
        // The fragment is added only on a fresh start; after recreation the fragment manager
        // restores the existing one, and replacing it would discard its state.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.fragment_host, PowerSavingFragment.newInstance())
                    .commitAllowingStateLoss();
        }
    }
}

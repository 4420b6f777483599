/*
 * Hosts a PowerScanFragment in full-screen immersive style, building it from the launching
 * intent's extras, and returns RESULT_OK to the caller when the user goes back.
 */
package com.ralrobex.ui.power.char_speed;

import android.app.Activity;
import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

import com.ralrobex.R;
import com.gyf.immersionbar.ImmersionBar;
import com.syridor.live.support.RewardAdRequest;

public class CharSUpActivity extends FragmentActivity {


    /**
     * 点击回退键
     */
    @Override
    public void onBackPressed() {
        // Set before super so the result is in place when the activity finishes.
        setResult(Activity.RESULT_OK);
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ImmersionBar.with(this).init();
        setContentView(R.layout.activity_power_chars_up);
        // Absent extras give 0 and true; the two reward requests are null when absent and are
        // passed on unchanged.
        int fromKey =getIntent().getIntExtra("from_umeng_key", 0);
        boolean isFirstC =getIntent().getBooleanExtra("firstSpeed", true);
        RewardAdRequest rewardAdRequest =(RewardAdRequest)getIntent().getSerializableExtra("RewardAdOption");
        RewardAdRequest rewardAdRequestBak =(RewardAdRequest)getIntent().getSerializableExtra("RewardAdOptionBak");
        PowerScanFragment fragment = PowerScanFragment.newInstance(rewardAdRequest,rewardAdRequestBak,isFirstC);
        fragment.fromUmengKey=fromKey;
        getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.fragment_container, fragment)
                .commitAllowingStateLoss()
        ;
    }
}

/*
 * Builds DeepCleanActivity with a score extra and checks which junk-item views show, driven by the
 * clean-finish stamp in CleanPreferences and the last scan size in CleanPrefs.
 */
package com.ralrobex.ui.deepclean;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.ralrobex.R;
import com.ralrobex.ui.dumpclean.CleanPrefs;
import com.ralrobex.util.CleanPreferences;
import com.syridor.live.support.PrefsUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The deep-clean score page marks the junk item done after a recent clean, and otherwise
 * names the junk found by the last scan.
 */
@RunWith(RobolectricTestRunner.class)
public class DeepCleanTest {

    /**
     * The score travels only as EXTRA_SCORE; no assertion depends on its value.
     */
    private static DeepCleanActivity open(int score) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DeepCleanActivity.class)
                .putExtra(DeepCleanActivity.EXTRA_SCORE, score);
        return Robolectric.buildActivity(DeepCleanActivity.class, intent).setup().get();
    }

    /** The MMKV-backed prefs outlive each test in this JVM: start with no clean stamp. */
    @Before
    public void resetCleanFinishTime() {
        PrefsUtil.putLong("key_clean_finish_time", 0L);
    }

    @Test
    public void recentCleanMarksJunkDone() {
        // Stamps a clean as just finished, so the junk item shows its finished mark and hides its
        // clean entry.
        CleanPreferences.setCleanFinishTime();
        DeepCleanActivity page = open(90);
        assertEquals(View.VISIBLE, page.findViewById(R.id.iv_clean_rubbish_finish).getVisibility());
        assertEquals(View.GONE, page.findViewById(R.id.tv_clean_rubbish).getVisibility());
        // WeChat is not installed on the device, so its item counts as done too
        assertEquals(View.VISIBLE, page.findViewById(R.id.iv_clean_wechat_finish).getVisibility());
    }

    @Test
    public void uncleanedJunkIsNamedWithItsSize() {
        // 5 × 1024 × 1024 = 5,242,880 bytes, which the page shows as 5.00M in the junk
        // description.
        CleanPrefs.setPreviousScanSize(5L * 1024 * 1024);
        DeepCleanActivity page = open(80);
        assertEquals(View.VISIBLE, page.findViewById(R.id.tv_clean_rubbish).getVisibility());
        String desc = ((TextView) page.findViewById(R.id.tv_clean_rubbish_desc)).getText().toString();
        assertTrue(desc, desc.contains("5.00M"));
    }
}

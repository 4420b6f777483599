/*
 * Opens CpuCoolActivity the way the app does, through CleanNavigator from a plain Activity, and
 * reads its text views. The CpuTempManager singleton holds canCool across both opens: the first
 * run turns it off, which sends the second open down the already-best path.
 */
package com.ralrobex.ui.cpucool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.ralrobex.R;
import com.ralrobex.ui.dumpclean.CleanNavigator;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * CPU cooling from CleanNavigator shows the drop it drew and counts down; a second run inside
 * the cooling interval only says the temperature is already at its best.
 */
@RunWith(RobolectricTestRunner.class)
public class CpuCoolTest {

    /**
     * Takes the intent CleanNavigator started, checks its target, builds the screen from that same
     * intent, and idles the main looper so posted UI updates land before any check.
     */
    private CpuCoolActivity open() {
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        CleanNavigator.openCpuCool(home);
        Intent intent = shadowOf(home).getNextStartedActivity();
        assertEquals(CpuCoolActivity.class.getName(), intent.getComponent().getClassName());
        CpuCoolActivity screen = Robolectric.buildActivity(CpuCoolActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return screen;
    }

    @Test
    public void coolingShowsTheDropThenRestsForTheInterval() {
        assertTrue(CpuTempManager.getInstance().canCool());
        CpuCoolActivity first = open();
        // The drop is read back from the intent extra, so the text check uses whatever value was
        // drawn within 1.0 to 4.9.
        float drop = first.getIntent().getFloatExtra("key_cut_down_temp", 0f);
        assertTrue(drop >= 1.0f && drop <= 4.9f);
        TextView desc = first.findViewById(R.id.tv_clean_desc);
        assertEquals(first.getString(R.string.cpu_result_temp, drop), desc.getText().toString());
        TextView countdown = first.findViewById(R.id.tv_clean_countdown);
        assertEquals(first.getString(R.string.cpu_result_desc, "60"), countdown.getText().toString());
        assertFalse(CpuTempManager.getInstance().canCool());

        CpuCoolActivity second = open();
        TextView again = second.findViewById(R.id.tv_clean_desc);
        assertEquals(second.getString(R.string.best_desc), again.getText().toString());
    }
}

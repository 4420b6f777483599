/*
 * Drives the power-saving and charging speed-up screens under Robolectric and checks them against
 * the running-app list in CleanDataManager's singleton. The first test starts PowerSavingActivity
 * from the intent CleanNavigator fires and lets the main looper and background threads settle. It
 * then compares the shown count, taps the button and polls until PowerSaveHelper reports that the
 * cooldown has started. The second test builds CharSUpActivity directly and checks its status text
 * before and after its button is pressed.
 */
package com.ralrobex.ui.power;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.ralrobex.R;
import com.ralrobex.ui.dumpclean.CleanNavigator;
import com.ralrobex.ui.power.char_speed.CharSUpActivity;
import com.syridor.live.support.CleanDataManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

/**
 * Power saving from CleanNavigator lists the running apps, clears them with the button and
 * slides in the result; after that the power-saving offer rests for its cooldown. The charging
 * speed-up page counts and stops the same apps.
 */
@RunWith(RobolectricTestRunner.class)
public class PowerSavingTest {

    /**
     * Advances the paused main looper's clock by ms so posted and delayed tasks run, then gives
     * other threads a moment; for example, idle(100) runs before the count is read.
     */
    private static void idle(int ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
        try {
            Thread.sleep(10); // lets the app's worker threads post back too
        } catch (InterruptedException ignored) {
        }
    }

    @Test
    public void savingFromNavigatorEndsWithTheResultAndACooldown() {
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        CleanNavigator.openPowerSaving(home);
        // Only the started intent is captured here; the screen is then built from that same intent
        // so its extras reach PowerSavingActivity.
        Intent intent = shadowOf(home).getNextStartedActivity();
        assertEquals(PowerSavingActivity.class.getName(), intent.getComponent().getClassName());

        PowerSavingActivity screen = Robolectric.buildActivity(PowerSavingActivity.class, intent).setup().get();
        idle(100);
        // The expected number comes from the same singleton the screen reads, so the test holds
        // for whatever the list contains, zero included.
        int running = CleanDataManager.getInstance().getRunningApps().size();
        TextView count = screen.findViewById(R.id.tv_size);
        assertEquals(String.valueOf(running), count.getText().toString());
        assertTrue(PowerSaveHelper.isCooldownOver());

        screen.findViewById(R.id.btn_power_saving).performClick();
        // Polls at most 50 times with 200 ms of looper time each, about ten seconds in all, and
        // stops as soon as the cooldown begins.
        for (int i = 0; i < 50 && PowerSaveHelper.isCooldownOver(); i++) {
            idle(200);
        }
        assertFalse(PowerSaveHelper.isCooldownOver());
        // The bottom container being GONE is taken as the sign that the result has replaced the
        // list.
        assertEquals(View.GONE, screen.findViewById(R.id.bottom_container).getVisibility());
    }

    @Test
    public void chargingSpeedupStopsTheRunningApps() {
        CharSUpActivity screen = Robolectric.buildActivity(CharSUpActivity.class).setup().get();
        int running = CleanDataManager.getInstance().getRunningApps().size();
        TextView status = screen.findViewById(R.id.tv_scan_status);
        // The status string is formatted with the running count; with 3 apps, for example, 3 is
        // the format argument.
        assertEquals(screen.getString(R.string.power_scan_found, running), status.getText().toString());

        screen.findViewById(R.id.btn_char_speed).performClick();
        // No looper idling happens between the click and this check, so the done text must be set
        // during the click itself.
        assertEquals(screen.getString(R.string.power_scan_done, running), status.getText().toString());
        assertFalse(PowerSaveHelper.isCooldownOver());
    }
}

/*
 * Checks the auto-clean flow that an unlock can trigger. The @Before step sets the stored switch
 * to off and the clean-finish stamp to 0. Each test clears ActivityTracker2's started list, so
 * that activities left by other tests do not count as the app being in front. The first test
 * unlocks while auto clean is off and expects nothing to start. It then turns the switch on from
 * the home row, unlocks again and follows the started AutoCleanActivity to its settings page,
 * where the check view turns the switch off. The second test shows that calling launch right after
 * a clean is stamped starts nothing.
 */
package com.ralrobex.ui.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.ralrobex.R;
import com.ralrobex.ui.settings.AutoCleanSettingActivity;
import com.ralrobex.util.CleanPreferences;
import com.syridor.live.support.ActivityTracker2;
import com.syridor.live.support.PrefsUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

/**
 * The home's auto-clean switch turns auto clean on; the next unlock (app not in front) opens
 * the auto-clean screen, whose settings icon leads to the switch page, where it is turned off.
 */
@RunWith(RobolectricTestRunner.class)
public class AutoCleanTest {

    /**
     * Searches the children before the view itself, and only a tv_switch view that has a click
     * listener counts as a match; it returns null if nothing matches.
     */
    private static View findRowSwitch(View root) {
        if (root instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = findRowSwitch(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return root.getId() == R.id.tv_switch && root.hasOnClickListeners() ? root : null;
    }

    /** The MMKV-backed prefs outlive each test in this JVM: start with auto clean off and no clean stamp. */
    @Before
    public void resetAutoCleanPrefs() {
        CleanPreferences.setAutoCleanLocalSwitch(false);
        // The raw key is written with 0, so a clean stamp left by another test cannot affect the
        // unlock checks.
        PrefsUtil.putLong("key_clean_finish_time", 0L);
    }

    @Test
    public void homeSwitchThenUnlockOpensAutoCleanAndSettingsTurnItOff() {
        Application app = RuntimeEnvironment.getApplication();
        // activities other test classes left started in this JVM do not count as "app in front"
        ActivityTracker2.getInstance().getStartedActivities().clear();
        assertFalse(CleanPreferences.isAutoCleanLocalSwitchOn());

        // unlock while auto clean is off: nothing opens
        app.sendBroadcast(new Intent(Intent.ACTION_USER_PRESENT));
        ShadowLooper.idleMainLooper();
        assertNull(shadowOf(app).getNextStartedActivity());

        ActivityController<HomeTabActivity> home = Robolectric.buildActivity(HomeTabActivity.class).setup();
        ShadowLooper.idleMainLooper();
        View autoSwitch = findRowSwitch(home.get().findViewById(R.id.content_main));
        assertNotNull("auto-clean row on the clean page", autoSwitch);
        autoSwitch.performClick();
        assertTrue(CleanPreferences.isAutoCleanLocalSwitchOn());
        // The home is paused, stopped and destroyed before the second unlock, so it is no longer a
        // started activity.
        home.pause().stop().destroy();
        // Each call pops one recorded intent. The empty loop drains whatever the home started, so
        // the next poll sees only what the unlock started.
        while (shadowOf(app).getNextStartedActivity() != null) {
            // drop what the home started
        }

        app.sendBroadcast(new Intent(Intent.ACTION_USER_PRESENT));
        ShadowLooper.idleMainLooper();
        Intent open = shadowOf(app).getNextStartedActivity();
        assertNotNull("unlock opened auto clean", open);
        assertEquals(AutoCleanActivity.class.getName(), open.getComponent().getClassName());

        AutoCleanActivity auto = Robolectric.buildActivity(AutoCleanActivity.class, open).setup().get();
        auto.findViewById(R.id.iv_auto_clean_setting).performClick();
        Intent settings = shadowOf(auto).getNextStartedActivity();
        assertEquals(AutoCleanSettingActivity.class.getName(), settings.getComponent().getClassName());
        // The settings click also finishes the auto-clean screen.
        assertTrue(auto.isFinishing());

        AutoCleanSettingActivity page = Robolectric.buildActivity(AutoCleanSettingActivity.class, settings).setup().get();
        View check = page.findViewById(R.id.iv_check);
        // The check view starts selected because the switch is still on, and one click clears both
        // the view and the stored switch.
        assertTrue(check.isSelected());
        check.performClick();
        assertFalse(check.isSelected());
        assertFalse(CleanPreferences.isAutoCleanLocalSwitchOn());
    }

    @Test
    public void unlockWithinSixHoursOfACleanOpensNothing() {
        Application app = RuntimeEnvironment.getApplication();
        ActivityTracker2.getInstance().getStartedActivities().clear();
        CleanPreferences.setAutoCleanLocalSwitch(true);
        // The finish time is stamped just before launch is called directly, and nothing is
        // started.
        CleanPreferences.setCleanFinishTime();
        AutoCleanActivity.launch(app);
        assertNull(shadowOf(app).getNextStartedActivity());
    }
}

/*
 * Starts HomeTabActivity with and without a notification code in its intent and checks where the
 * home ends up: the pager's page for code 12 or no code, and the started activities for code 11.
 * Every test goes through open, which must deliver the focus change and idle the looper before
 * anything is checked.
 */
package com.ralrobex.ui.home;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import androidx.viewpager.widget.ViewPager;

import com.ralrobex.R;
import com.ralrobex.ui.dumpclean.pic.PicCleanActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/**
 * The home's "notification" extra, as HomeNavigator passes it on: 12 switches to the space page,
 * 11 opens the picture clean, and without a code the clean page stays in front.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeNotificationRoutingTest {

    /**
     * Builds and sets up the home. A null code leaves the extra out of the intent entirely, and
     * that missing extra is the case the no-code test checks.
     */
    private static HomeTabActivity open(Integer notification) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), HomeTabActivity.class);
        if (notification != null) {
            intent.putExtra(HomeTabActivity.NOTIFICATION_EXTRA, notification);
        }
        HomeTabActivity home = Robolectric.buildActivity(HomeTabActivity.class, intent).setup().get();
        // the routing runs from the deferred start after the window gets focus
        home.onWindowFocusChanged(true);
        // Runs the main-looper work due within the next 100 ms, so the start posted after focus
        // has run before the pager or the started activities are read.
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        return home;
    }

    @Test
    public void code12ShowsTheSpacePage() {
        HomeTabActivity home = open(12);
        assertEquals(1, ((ViewPager) home.findViewById(R.id.content_main)).getCurrentItem());
    }

    @Test
    public void code11OpensPictureClean() {
        HomeTabActivity home = open(11);
        Intent next = shadowOf(home).getNextStartedActivity();
        // Other activities may be started before the picture clean, so started intents are popped
        // until one targets PicCleanActivity. If none does, next ends up null and the assertion
        // below fails.
        while (next != null && !PicCleanActivity.class.getName().equals(next.getComponent().getClassName())) {
            next = shadowOf(home).getNextStartedActivity();
        }
        assertEquals(PicCleanActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void noCodeStaysOnTheCleanPage() {
        HomeTabActivity home = open(null);
        assertEquals(0, ((ViewPager) home.findViewById(R.id.content_main)).getCurrentItem());
    }
}

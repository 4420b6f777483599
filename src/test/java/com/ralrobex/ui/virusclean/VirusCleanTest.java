/*
 * Starts VirusCleanActivity from the intent CleanNavigator fires and runs its scan animation to
 * the end. A loop advances the main looper in 200 ms steps for up to ten seconds of wall time,
 * nudging both Lottie views into a visible state each round, until tv_virus_result is shown. It
 * then checks that the result text is non-empty and that CleanPreferences recorded a finish time
 * above zero.
 */
package com.ralrobex.ui.virusclean;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.ralrobex.R;
import com.ralrobex.ui.dumpclean.CleanNavigator;
import com.ralrobex.util.CleanPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

/**
 * The virus scan from CleanNavigator plays its scan, marks today's scan done (the home's
 * back-press prompt reads it) and shows how many apps were checked.
 */
@RunWith(RobolectricTestRunner.class)
public class VirusCleanTest {

    @Test
    public void scanFromNavigatorEndsWithTheResult() throws Exception {
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        CleanNavigator.openVirusClean(home);
        Intent intent = shadowOf(home).getNextStartedActivity();
        assertEquals(VirusCleanActivity.class.getName(), intent.getComponent().getClassName());

        VirusCleanActivity screen = Robolectric.buildActivity(VirusCleanActivity.class, intent).setup().get();
        TextView result = screen.findViewById(R.id.tv_virus_result);
        // Ten-second wall-clock deadline; if the result never appears, the loop ends and the
        // visibility assertion fails.
        long end = System.currentTimeMillis() + 10000;
        // Robolectric reports the window as GONE, so a LottieDrawable is never told it is visible
        // and holds its play request; tell both drawables what a shown window would.
        LottieAnimationView scan = screen.findViewById(R.id.lottie_scan_view);
        LottieAnimationView endView = screen.findViewById(R.id.lottie_end_view);
        while (result.getVisibility() != View.VISIBLE && System.currentTimeMillis() < end) {
            for (LottieAnimationView lottie : new LottieAnimationView[]{scan, endView}) {
                // Only a shown view whose drawable reports not visible is changed, so drawables
                // already visible are left alone; the second argument false asks for no restart.
                if (lottie.isShown() && lottie.getDrawable() != null && !lottie.getDrawable().isVisible()) {
                    lottie.getDrawable().setVisible(true, false);
                }
            }
            // The short sleep gives background work time to post to the main looper before it is
            // idled.
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        }
        assertEquals(View.VISIBLE, result.getVisibility());
        assertTrue(result.getText().length() > 0);
        assertTrue(CleanPreferences.getVirusKillFinishTime() > 0);
    }
}

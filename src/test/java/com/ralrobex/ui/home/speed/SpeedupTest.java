/*
 * Fakes three running processes and their packages, then drives the speed-up screen and the
 * one-tap accelerate screen until each shows its result text. The shadow makes every memory query
 * report 2048 kB, so the freed amount depends only on how many processes were stopped. setUp
 * installs the process list before each test, and waitFor pumps the main looper while background
 * work finishes.
 */
package com.ralrobex.ui.home.speed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Debug;
import android.os.Looper;
import android.widget.TextView;

import com.ralrobex.R;
import com.ralrobex.ui.dumpclean.CleanNavigator;
import com.ralrobex.util.CleanPreferences;
import com.ralrobex.util.notificationmanage.residentnotification.view.AccelerateActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivityManager;

import java.time.Duration;
import java.util.Arrays;
import java.util.function.BooleanSupplier;

/**
 * The speed-up screen from CleanNavigator stops killable background apps (not system or
 * white-listed ones) and lifts the score to 100; the one-tap accelerate screen reports the memory
 * it freed.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = SpeedupTest.MemoryShadow.class)
public class SpeedupTest {

    /** The process memory the framework would report: 2048 kB private dirty per process. */
    @Implements(ActivityManager.class)
    public static class MemoryShadow extends ShadowActivityManager {
        /**
         * Ignores the pids and always returns a single entry, so any process the code asks about
         * counts as 2048 kB.
         */
        @Implementation
        protected Debug.MemoryInfo[] getProcessMemoryInfo(int[] pids) {
            Debug.MemoryInfo info = new Debug.MemoryInfo();
            info.dalvikPrivateDirty = 2048;
            return new Debug.MemoryInfo[]{info};
        }
    }

    private Context app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        ActivityManager am = (ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE);
        // There is one killable user app, one app flagged FLAG_SYSTEM and one white-listed
        // package, and the expected result counts only the first.
        shadowOf(am).setProcesses(Arrays.asList(
                process(101, "com.example.game", 0),
                process(102, "com.example.systemtool", ApplicationInfo.FLAG_SYSTEM),
                process(103, "com.tencent.mm", 0)));
    }

    /**
     * Installs a package with the given flags so the package manager can tell system apps apart.
     * It returns the matching running-process entry, whose package list holds just that package.
     */
    private ActivityManager.RunningAppProcessInfo process(int pid, String pkg, int flags) {
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        info.applicationInfo.flags = flags;
        shadowOf(app.getPackageManager()).installPackage(info);
        return new ActivityManager.RunningAppProcessInfo(pkg, pid, new String[]{pkg});
    }

    /**
     * Polls for up to 5 seconds of wall time. Each pass sleeps 20 ms so worker threads can
     * progress, then idles 100 ms of main-looper time so their posted UI updates run. On timeout
     * it returns quietly, leaving the failure to the assertion that follows.
     */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 5000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
    }

    @Test
    public void speedupFromNavigatorStopsOnlyKillableApps() throws Exception {
        // Any activity can be the caller; the intent CleanNavigator starts is read back from its
        // shadow and then used to build the screen.
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        CleanNavigator.openSpeedup(home);
        Intent intent = shadowOf(home).getNextStartedActivity();
        assertEquals(SpeedupActivity.class.getName(), intent.getComponent().getClassName());

        SpeedupActivity screen = Robolectric.buildActivity(SpeedupActivity.class, intent).setup().get();
        screen.findViewById(R.id.wave_acceleration_ball).performClick();
        TextView result = screen.findViewById(R.id.tv_speedup_result);
        waitFor(() -> result.getText().length() > 0);

        // Only the game: the system app and the messaging app on the white list are spared.
        assertEquals(screen.getString(R.string.speedup_result, 1, "2.00MB"), result.getText().toString());
        assertTrue(CleanPreferences.getSpeedUpFinishTime() > 0);
        assertEquals(100, SpeedManager.getInstance().getScore(app));
    }

    @Test
    public void oneTapAccelerateShowsFreedMemory() throws Exception {
        AccelerateActivity.start(app, AccelerateActivity.CLEAN_TYPE_DEFAULT);
        // AccelerateActivity.start was given the application context, so its started intent is
        // recorded on the application's shadow, not on an activity.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        AccelerateActivity screen = Robolectric.buildActivity(AccelerateActivity.class, intent).setup().get();
        TextView result = screen.findViewById(R.id.accelerate_result);
        String expected = screen.getString(R.string.accelerate_result, "2.00MB");
        waitFor(() -> expected.contentEquals(result.getText()));
        assertEquals(expected, result.getText().toString());
    }
}

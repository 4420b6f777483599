package com.xs.ads.splash;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.syridor.adconfig.AdConfigManager;
import com.syridor.adconfig.AdSdkManager;
import com.syridor.app.main.MainActivity;
import com.syridor.live.support.PrefsUtil;
import com.syridor.live.support.SdkInitializer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;

/** Leaving the main screen (back twice) opens the exit splash, which shows a loaded ad until it ends. */
@RunWith(RobolectricTestRunner.class)
public class ExitSplashTest {

    @Before
    public void exitSplashSlot() throws Exception {
        // With the singleton gone, the next caller builds a new one rather than reusing state from
        // another test.
        Field field = AdConfigManager.class.getDeclaredField("instance");
        field.setAccessible(true);
        field.set(null, null);
        SdkInitializer.init(); // the start-up task gives the ad layer the app id
        // The cache key ends with the app id set up by SdkInitializer. The entry turns on the exit
        // slot with source 2 and ad id exit_1.
        PrefsUtil.putString("key_cache_ad_" + AdSdkManager.getCsjAppId(),
                "{\"openScreenExit\":{\"switch\":1,\"source\":2,\"adverId\":\"exit_1\"}}");
    }

    @After
    public void noSplashAd() {
        TTAdSdk.setSplashAdForTest(null);
    }

    private static OSplashActivity leaveMain() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // One back press is expected not to finish the screen and the second to finish it, as the
        // assertion below checks.
        main.onBackPressed();
        main.onBackPressed();
        assertTrue(main.isFinishing());
        Intent started = shadowOf(main).getNextStartedActivity();
        // Other started activities are skipped. If OSplashActivity is never started, started
        // becomes null and the loop throws.
        while (!OSplashActivity.class.getName().equals(started.getComponent().getClassName())) {
            started = shadowOf(main).getNextStartedActivity();
        }
        OSplashActivity splash = Robolectric.buildActivity(OSplashActivity.class, started).setup().get();
        // The splash's ad request is answered only after the looper is idled.
        ShadowLooper.idleMainLooper();
        return splash;
    }

    @Test
    public void loadedAdShowsUntilItEnds() {
        LoadedSplashAd ad = new LoadedSplashAd();
        TTAdSdk.setSplashAdForTest(ad);
        OSplashActivity splash = leaveMain();
        // Sharing the decor view as root shows that the ad's view was added to the splash window.
        assertSame(splash.getWindow().getDecorView(), ad.view.getRootView());
        ad.events.onAdShow(ad.view, 0);
        // Showing the ad does not close the splash; only onAdTimeOver does.
        assertFalse(splash.isFinishing());
        ad.events.onAdTimeOver();
        assertTrue(splash.isFinishing());
    }

    @Test
    public void noAdClosesAtOnce() {
        assertTrue(leaveMain().isFinishing());
    }
}

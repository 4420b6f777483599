/*
 * Checks the hot-launch path, in which HotLaunchHelper may start HotLaunchAdActivity when a
 * SettingActivity goes to the background and returns. LaunchAdPolicy makes that decision from the
 * open-screen config and show counters kept in PrefsUtil. Before each test, AdConfigManager's
 * instance, HotLaunchHelper's fields and the relevant preferences are reset, because these
 * singletons persist between tests. The flow tests store a config, cycle the page through pause,
 * stop, restart and resume, and then read the next started activity. The policy tests call
 * LaunchAdPolicy directly with an AdConfig plus the stored show time and count.
 */
package com.syridor.app.business;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.bytedance.sdk.openadsdk.TTAdSdk;

import com.syridor.adconfig.AdConfig;
import com.syridor.adconfig.AdConfigManager;
import com.syridor.adconfig.AdSdkManager;
import com.syridor.app.person.SettingActivity;
import com.syridor.inside.api.common.BaseConfig;
import com.syridor.inside.api.common.CloudSwitchConfig;
import com.syridor.inside.api.common.FunctionConfig;
import com.syridor.live.support.AdManager2;
import com.syridor.live.support.PrefsUtil;
import com.syridor.live.support.SdkInitializer;
import com.xs.ads.splash.LoadedSplashAd;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;

/** Back from the background, the app shows its hot splash (LaunchAdPolicy decides), then returns. */
@RunWith(RobolectricTestRunner.class)
public class HotLaunchTest {

    @Before
    public void resetSingletons() throws Exception {
        // Clearing the static instance makes AdConfigManager start over, so it reads the config
        // this test stores rather than one cached earlier.
        Field field = AdConfigManager.class.getDeclaredField("instance");
        field.setAccessible(true);
        field.set(null, null);
        // the helper is a process-wide singleton; Robolectric keeps it from one test to the next
        for (String name : new String[]{"currentActivity", "lastStopTime", "isAdPending"}) {
            Field f = HotLaunchHelper.class.getDeclaredField(name);
            f.setAccessible(true);
            // Field.set cannot put null into a primitive field, so longs get 0L, booleans get
            // false and object fields such as currentActivity get null.
            f.set(HotLaunchHelper.getInstance(), f.getType() == long.class ? (Object) 0L
                    : f.getType() == boolean.class ? (Object) false : null);
        }
        // The wallpaper-guide flag blocks the splash (see wallpaperGuideInProgressShowsNoSplash),
        // and the last show time and daily count feed the policy, so all of them start cleared.
        PrefsUtil.putBoolean("key_wall_paper_guide_showing", false);
        PrefsUtil.putBoolean("request_permission_status", false);
        PrefsUtil.putLong("launch_ads_last_show_time", 0);
        PrefsUtil.putInt("launch_ads_show_count_today", 0);
    }

    @After
    public void noSplashAd() {
        // Clears the splash handed to TTAdSdk so a later test does not receive it.
        TTAdSdk.setSplashAdForTest(null);
    }

    private static void storeOpenScreen(int backgroundInterval) {
        // The config is stored under a key built from getCsjAppId. With switch 1, counts 5 and
        // showInterval 0, only backgroundInterval decides whether a return shows the splash.
        PrefsUtil.putString("key_cache_ad_" + AdSdkManager.getCsjAppId(),
                "{\"openScreen\":{\"switch\":1,\"source\":1,\"adverId\":\"hot_1\",\"counts\":5,"
                        + "\"showInterval\":0,\"backgroundInterval\":" + backgroundInterval + "}}");
    }

    /** The app's page goes to the background and comes back. */
    private static Intent backAndForth(ActivityController<SettingActivity> page) {
        // The controller walks the lifecycle in its real order, then the looper is idled so posted
        // hot-launch work runs before the started intent is read; that intent is null when no
        // splash starts.
        page.pause().stop();
        page.restart().start().resume();
        ShadowLooper.idleMainLooper();
        return shadowOf(page.get()).getNextStartedActivity();
    }

    @Test
    public void returnFromBackgroundShowsHotSplashThenGoesBack() {
        // A background interval of 0 seconds means any stay in the background is long enough.
        storeOpenScreen(0);
        ActivityController<SettingActivity> page = Robolectric.buildActivity(SettingActivity.class).setup();

        Intent started = backAndForth(page);
        assertNotNull(started);
        assertEquals(HotLaunchAdActivity.class.getName(), started.getComponent().getClassName());
        // The helper marks the ad pending when it starts the splash and clears the mark once the
        // splash closes.
        assertTrue(HotLaunchHelper.getInstance().isAdPending());

        // the ad stand-in has no splash to give: the splash page closes and the app's page is back
        HotLaunchAdActivity splash = Robolectric.buildActivity(HotLaunchAdActivity.class, started).setup().get();
        ShadowLooper.idleMainLooper();
        assertTrue(splash.isFinishing());
        assertFalse(HotLaunchHelper.getInstance().isAdPending());
    }

    @Test
    public void loadedSplashShowsUntilSkippedAndCountsForTheDailyCap() {
        storeOpenScreen(0);
        SdkInitializer.init(); // the start-up task gives the ad layer the app id the config must name
        // The switch config repeats the app id in requestId and fills the splash1 slot with source
        // 2, which lets AdManager2 load the ad handed to TTAdSdk.
        CloudSwitchConfig config = new CloudSwitchConfig();
        config.requestId = AdSdkManager.getCsjAppId();
        config.open_app = new FunctionConfig();
        config.open_app.splash1 = new BaseConfig();
        config.open_app.splash1.source = 2;
        config.open_app.splash1.adverId = "hot_splash_1";
        AdManager2.getInstance(RuntimeEnvironment.getApplication()).setSwitchConfig(config);
        LoadedSplashAd ad = new LoadedSplashAd();
        TTAdSdk.setSplashAdForTest(ad);

        ActivityController<SettingActivity> page = Robolectric.buildActivity(SettingActivity.class).setup();
        HotLaunchAdActivity splash = Robolectric.buildActivity(HotLaunchAdActivity.class, backAndForth(page)).setup().get();
        ShadowLooper.idleMainLooper();
        // The ad's view sits inside a wrapper whose parent is splash_container.
        assertSame(splash.findViewById(com.syridor.app.R.id.splash_container), ((View) ad.view.getParent()).getParent());
        // Reporting the show records it: today's count becomes 1 and the last show time falls
        // within the past minute.
        ad.events.onAdShow(ad.view, 0);
        assertFalse(splash.isFinishing());
        assertEquals(1, PrefsUtil.getInt("launch_ads_show_count_today", 0));
        assertTrue(PrefsUtil.getLong("launch_ads_last_show_time", 0) > System.currentTimeMillis() - 60_000);

        // Skipping closes the splash and clears the pending flag.
        ad.events.onAdSkip();
        assertTrue(splash.isFinishing());
        assertFalse(HotLaunchHelper.getInstance().isAdPending());
    }

    @Test
    public void shortStayInBackgroundShowsNoSplash() {
        // 300 seconds is far longer than the immediate round trip, so no splash starts.
        storeOpenScreen(300);
        ActivityController<SettingActivity> page = Robolectric.buildActivity(SettingActivity.class).setup();
        assertNull(backAndForth(page));
    }

    @Test
    public void wallpaperGuideInProgressShowsNoSplash() {
        storeOpenScreen(0);
        ActivityController<SettingActivity> page = Robolectric.buildActivity(SettingActivity.class).setup();
        PrefsUtil.putBoolean("key_wall_paper_guide_showing", true);
        assertNull(backAndForth(page));
    }

    @Test
    public void backgroundIntervalIsInSecondsWithDefault300() {
        AdConfig config = new AdConfig();
        config.backgroundInterval = 10;
        // backgroundInterval is in seconds, so 10 needs at least 10_000 ms away: 9_999 fails and
        // 10_000 passes. A negative value falls back to 300 s (300_000 ms), and a null config is
        // never reached.
        assertFalse(LaunchAdPolicy.isBackgroundIntervalReached(config, 9_999));
        assertTrue(LaunchAdPolicy.isBackgroundIntervalReached(config, 10_000));
        config.backgroundInterval = -1;
        assertFalse(LaunchAdPolicy.isBackgroundIntervalReached(config, 299_999));
        assertTrue(LaunchAdPolicy.isBackgroundIntervalReached(config, 300_000));
        assertFalse(LaunchAdPolicy.isBackgroundIntervalReached(null, 1_000_000));
    }

    @Test
    public void dailyLimitAndShowIntervalBlockTheSplash() {
        AdConfig config = new AdConfig();
        config.adSwitch = 1;
        config.adverId = "hot_1";
        config.counts = 2;
        config.showInterval = 60;
        // With the switch on, counts 2 and showInterval 60 s, a fresh state allows a show. A last
        // show 30 s ago falls inside the interval and blocks; one 61 s ago is past it.
        assertTrue(LaunchAdPolicy.canShowLaunchAd(config));

        PrefsUtil.putLong("launch_ads_last_show_time", System.currentTimeMillis() - 30_000);
        assertFalse(LaunchAdPolicy.canShowLaunchAd(config));
        PrefsUtil.putLong("launch_ads_last_show_time", System.currentTimeMillis() - 61_000);
        assertTrue(LaunchAdPolicy.canShowLaunchAd(config));

        // A count equal to counts reaches the daily limit. Switch 0 blocks even after the count is
        // reset, and a null config counts as the limit reached.
        PrefsUtil.putInt("launch_ads_show_count_today", 2);
        assertTrue(LaunchAdPolicy.isDailyLimitReached(config));
        assertFalse(LaunchAdPolicy.canShowLaunchAd(config));
        config.adSwitch = 0;
        PrefsUtil.putInt("launch_ads_show_count_today", 0);
        assertFalse(LaunchAdPolicy.canShowLaunchAd(config));
        assertTrue(LaunchAdPolicy.isDailyLimitReached(null));
    }
}

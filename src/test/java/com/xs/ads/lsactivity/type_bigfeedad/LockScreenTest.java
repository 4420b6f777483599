package com.xs.ads.lsactivity.type_bigfeedad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.syridor.adconfig.AdConfigManager;
import com.syridor.adconfig.AdSdkManager;
import com.syridor.app.main.MainActivity;
import com.syridor.inside.api.common.BaseConfig;
import com.syridor.inside.api.common.CloudSwitchConfig;
import com.syridor.inside.api.common.FunctionConfig;
import com.syridor.live.support.AdManager2;
import com.syridor.live.support.SdkInitializer;
import com.syridor.live.component.KeepAliveService;
import com.xs.ads.dian.BatActivity;
import com.xs.ads.lsactivity.R;
import com.xs.ads.receive.CheckShowHelper;
import com.xs.ads.receive.LSHelper;
import com.xs.ads.splash.LoadedSplashAd;
import com.xs.ads.splash.OSplashActivity;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.stream.Stream;

import stubs.server.ApiServer;

/**
 * The screen goes off, the lock-screen page is put up; unlock closes it and puts up the unlock splash,
 * its clean card opens the cleaner.
 * A start with the outside config on keeps the receivers of lock screen and charger.
 */
@RunWith(RobolectricTestRunner.class)
public class LockScreenTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Rule
    public TemporaryFolder temp = new TemporaryFolder();

    @Before
    public void setUp() throws Exception {
        LSHelper.isLKSClose = false;
        LKSUtil.setActivityShowStatus(false);
        SdkInitializer.init();
        CloudSwitchConfig off = new CloudSwitchConfig(); // what an earlier test stored is gone
        off.requestId = AdSdkManager.getCsjAppId();
        AdManager2.getInstance(app).setSwitchConfig(off);
        Field field = AdConfigManager.class.getDeclaredField("instance");
        field.setAccessible(true);
        field.set(null, null);
    }

    private void lockScreenSwitch(int on) {
        SdkInitializer.init(); // the start-up task gives the ad layer the app id the config must name
        CloudSwitchConfig config = new CloudSwitchConfig();
        config.switchX = 1;
        config.requestId = AdSdkManager.getCsjAppId();
        config.lks_splash = new FunctionConfig();
        config.lks_splash.switchX = on;
        config.lks_splash.feedAd = new BaseConfig();
        config.lks_splash.feedAd.switchX = 1;
        config.lks_splash.feedAd.source = 2;
        config.lks_splash.feedAd.adverId = "lks_feed_1";
        AdManager2.getInstance(app).setSwitchConfig(config);
    }

    private Intent screenOff() {
        // the desk check MainActivity runs at start registers the outside features' receivers
        CheckShowHelper.showDeskAd(app, false);
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        ShadowLooper.idleMainLooper();
        Intent started;
        while ((started = shadowOf(app).getNextStartedActivity()) != null) {
            if (LSActivity.class.getName().equals(started.getComponent().getClassName())) {
                return started;
            }
        }
        return null;
    }

    @Test
    public void screenOffPutsUpLockScreenWhoseCleanCardOpensTheCleaner() {
        lockScreenSwitch(1);
        Intent started = screenOff();
        assertNotNull(started);

        LSActivity page = Robolectric.buildActivity(LSActivity.class, started).setup().get();
        assertEquals(LKSUtil.getCurrentTime(), ((TextView) page.findViewById(R.id.currentTime)).getText().toString());
        // the feed-ad slot asked the ad stand-in and got no ad: the slot stays empty
        ShadowLooper.idleMainLooper();
        assertEquals(0, ((ViewGroup) page.findViewById(R.id.adContainer)).getChildCount());

        ShadowLooper.idleMainLooper(800, java.util.concurrent.TimeUnit.MILLISECONDS);
        ViewGroup cleanSlot = page.findViewById(R.id.clean_scan_view);
        assertEquals(1, cleanSlot.getChildCount());
        cleanSlot.findViewWithTag("clean_ui_button").performClick();
        assertTrue(LSHelper.isLKSClose);
        Intent cleaner = shadowOf(page).getNextStartedActivity();
        assertEquals("com.ralrobex.ui.home.HomeTabActivity", cleaner.getComponent().getClassName());
        assertEquals(15, cleaner.getIntExtra("notification", 0)); // HomeTabActivity: the junk scan
    }

    @Test
    public void unlockClosesThePageUntilTheNextScreenOff() {
        lockScreenSwitch(1);
        BaseConfig unlockSplash = new BaseConfig();
        unlockSplash.source = 2;
        unlockSplash.adverId = "lks_splash_1";
        AdManager2.getInstance(app).getSwitchConfig().lks_splash.splash = unlockSplash;
        LoadedSplashAd ad = new LoadedSplashAd();
        TTAdSdk.setSplashAdForTest(ad);
        Intent started = screenOff();
        LSActivity page = Robolectric.buildActivity(LSActivity.class, started).setup().get();
        try {
            page.findViewById(R.id.unlockLayout).performClick();
            // the unlock splash comes up with the slot's ad
            Intent splash = shadowOf(page).getNextStartedActivity();
            assertEquals(OSplashActivity.class.getName(), splash.getComponent().getClassName());
            OSplashActivity shown = Robolectric.buildActivity(OSplashActivity.class, splash).setup().get();
            ShadowLooper.idleMainLooper();
            assertSame(shown.getWindow().getDecorView(), ad.view.getRootView());
        } finally {
            TTAdSdk.setSplashAdForTest(null);
        }
        assertTrue(page.isFinishing());

        // a late second instance of this screen-off closes at once
        assertTrue(Robolectric.buildActivity(LSActivity.class, started).setup().get().isFinishing());
        // the next screen-off puts the page up again
        assertNotNull(screenOff());
    }

    /** The intent of the given page, if the broadcast put it up. */
    private Intent started(Class<?> page) {
        ShadowLooper.idleMainLooper();
        Intent started;
        while ((started = shadowOf(app).getNextStartedActivity()) != null) {
            if (page.getName().equals(started.getComponent().getClassName())) {
                return started;
            }
        }
        return null;
    }

    @Test
    public void startWithTheOutsideConfigOnKeepsReceiversForLockScreenAndCharger() throws Exception {
        File data = temp.newFolder("data");
        Path shipped = new File("stubs/server/data").toPath();
        try (Stream<Path> files = Files.walk(shipped)) {
            for (Path f : (Iterable<Path>) files::iterator) {
                if (Files.isRegularFile(f)) {
                    Path to = data.toPath().resolve(shipped.relativize(f).toString());
                    Files.createDirectories(to.getParent());
                    Files.copy(f, to);
                }
            }
        }
        // the stand-in's config with the master, lock-screen, charging and keep-alive switches on
        Files.writeString(data.toPath().resolve("out_ad_config.json"), "{\"switch\": 1, \"lks_splash\": {\"switch\": 1},"
                + " \"charge\": {\"switch\": 1}, \"live\": {\"switch\": 1}}");
        ApiServer server = ApiServer.start(ApiServer.DEFAULT_PORT, temp.newFolder("state"), data);
        try {
            Robolectric.buildActivity(MainActivity.class).setup();
            Intent service = null;
            long end = System.currentTimeMillis() + 10_000;
            while ((service == null || !KeepAliveService.class.getName().equals(service.getComponent().getClassName()))
                    && System.currentTimeMillis() < end) {
                ShadowLooper.idleMainLooper();
                Thread.sleep(50);
                service = shadowOf(app).getNextStartedService();
            }
            assertEquals(KeepAliveService.class.getName(), service.getComponent().getClassName());
            Robolectric.buildService(KeepAliveService.class, service).create().startCommand(0, 1);
        } finally {
            server.stop();
        }
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        assertNotNull(started(LSActivity.class));
        app.sendBroadcast(new Intent(Intent.ACTION_POWER_CONNECTED));
        assertNotNull(started(BatActivity.class));
    }

    @Test
    public void lockScreenSwitchOffShowsNothing() {
        lockScreenSwitch(0);
        assertNull(screenOff());
    }
}

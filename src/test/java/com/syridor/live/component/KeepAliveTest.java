/*
 * Checks, in one test, that turning the live switch on leads to a started KeepAliveService that
 * answers START_STICKY. It also checks that once the charge switch is set through AdManager2, a
 * power-connected broadcast opens BatActivity. Each step builds on the one before, so the order
 * must stay as shown: switch, start, service, SDK init, switch config, broadcast.
 */
package com.syridor.live.component;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Service;
import android.content.Intent;

import com.syridor.adconfig.AdSdkManager;
import com.syridor.adconfig.KeepAliveConfig2;
import com.syridor.inside.api.common.CloudSwitchConfig;
import com.syridor.inside.api.common.FunctionConfig;
import com.syridor.live.support.AdManager2;
import com.syridor.live.support.SdkInitializer;
import com.xs.ads.dian.BatActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/** The keep-alive switch from the outside config starts the sticky keep-alive service, which keeps the outside receivers. */
@RunWith(RobolectricTestRunner.class)
public class KeepAliveTest {

    /**
     * The Robolectric application; its shadow records every service and activity start, and the
     * asserts read those starts back.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void switchStartsStickyServiceThatListensForTheCharger() {
        // The switch starts off, so the true result two lines down can only come from
        // setLiveSwitch.
        assertFalse(KeepAliveConfig2.isLiveSwitchOn(app));
        KeepAliveConfig2.setLiveSwitch(true); // stored by the outside-config fetch
        assertTrue(KeepAliveConfig2.isLiveSwitchOn(app));

        KeepAliveConfig2.startKeepAlive(app); // what ShellApplication does at the next start
        // getNextStartedService removes and returns the oldest recorded start, so null here means
        // startKeepAlive started nothing.
        Intent intent = shadowOf(app).getNextStartedService();
        assertNotNull(intent);
        assertEquals(KeepAliveService.class.getName(), intent.getComponent().getClassName());
        // Building the service runs its onCreate. START_STICKY is the value that asks the system
        // to recreate the service after its process is killed.
        KeepAliveService service = Robolectric.buildService(KeepAliveService.class, intent).create().get();
        assertEquals(Service.START_STICKY, service.onStartCommand(intent, 0, 1));

        // with the process kept, the charger still opens the charging page
        SdkInitializer.init(); // the start-up task gives the ad layer the app id the config must name
        // Both the top-level switchX and the charge switchX are set to 1. requestId is read from
        // the ad layer only after SdkInitializer.init has run.
        CloudSwitchConfig config = new CloudSwitchConfig();
        config.switchX = 1;
        config.requestId = AdSdkManager.getCsjAppId();
        config.charge = new FunctionConfig();
        config.charge.switchX = 1;
        AdManager2.getInstance(app).setSwitchConfig(config);
        // The broadcast is handled on the main looper, so the looper is idled before the started
        // activity is read.
        app.sendBroadcast(new Intent(Intent.ACTION_POWER_CONNECTED));
        ShadowLooper.idleMainLooper();
        Intent started = shadowOf(app).getNextStartedActivity();
        assertNotNull(started);
        assertEquals(BatActivity.class.getName(), started.getComponent().getClassName());
    }
}

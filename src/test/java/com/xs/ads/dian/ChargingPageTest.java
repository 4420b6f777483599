/*
 * Drives the charging page under Robolectric. One helper stores a cloud config whose charge switch
 * is on or off, and another runs the desk check, sends the power-connected broadcast and searches
 * the started activities for BatActivity. The first test builds that page from the captured intent
 * and checks its text against sticky battery broadcasts. The second expects no page with the
 * switch off, and the third checks the time-to-full estimate from two level readings.
 */
package com.xs.ads.dian;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.BatteryManager;
import android.widget.TextView;

import com.syridor.adconfig.AdSdkManager;
import com.syridor.inside.api.common.CloudSwitchConfig;
import com.syridor.inside.api.common.FunctionConfig;
import com.syridor.live.support.AdManager2;
import com.syridor.live.support.SdkInitializer;
import com.xs.ads.lsactivity.R;
import com.xs.ads.receive.CheckShowHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/** Plugging in the charger opens the charging page, which follows the battery broadcasts. */
@RunWith(RobolectricTestRunner.class)
public class ChargingPageTest {

    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * The master switch is always 1, so only charge.switchX decides whether the charging feature
     * is on.
     */
    private void chargeSwitch(int on) {
        SdkInitializer.init(); // the start-up task gives the ad layer the app id the config must name
        CloudSwitchConfig config = new CloudSwitchConfig();
        config.switchX = 1;
        config.requestId = AdSdkManager.getCsjAppId();
        config.charge = new FunctionConfig();
        config.charge.switchX = on;
        AdManager2.getInstance(app).setSwitchConfig(config);
    }

    /**
     * Scale is fixed at 100, so level is a percentage. Temperature is in tenths of a degree, so
     * 312 shows as 31.2℃ in the first test.
     */
    private static Intent battery(int level, int status) {
        return new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, level)
                .putExtra(BatteryManager.EXTRA_SCALE, 100)
                .putExtra(BatteryManager.EXTRA_STATUS, status)
                .putExtra(BatteryManager.EXTRA_HEALTH, BatteryManager.BATTERY_HEALTH_GOOD)
                .putExtra(BatteryManager.EXTRA_TEMPERATURE, 312);
    }

    /**
     * Returns the first started BatActivity intent, or null when the queue empties without one.
     * Other activities started by the desk check are taken off the queue and dropped.
     */
    private Intent plugIn() {
        // the desk check MainActivity runs at start registers the outside features' receivers
        CheckShowHelper.showDeskAd(app, false);
        app.sendBroadcast(new Intent(Intent.ACTION_POWER_CONNECTED));
        // Receivers run only when the main looper is idled, so nothing is started before this
        // line.
        ShadowLooper.idleMainLooper();
        Intent started;
        while ((started = shadowOf(app).getNextStartedActivity()) != null) {
            if (BatActivity.class.getName().equals(started.getComponent().getClassName())) {
                return started;
            }
        }
        return null;
    }

    @Test
    public void chargerOpensChargingPageThatFollowsTheBattery() {
        chargeSwitch(1);
        Intent started = plugIn();
        assertNotNull(started);

        // The broadcast is sticky and is sent before the page is built, so this battery state
        // already exists when the page starts: charging at 56% with good health.
        app.sendStickyBroadcast(battery(56, BatteryManager.BATTERY_STATUS_CHARGING));
        BatActivity page = Robolectric.buildActivity(BatActivity.class, started).setup().get();
        assertEquals("充电中  状态良好", ((TextView) page.findViewById(R.id.bat_status)).getText().toString());
        assertEquals("电池温度：31.2℃", ((TextView) page.findViewById(R.id.bat_temperature)).getText().toString());

        // the next system battery broadcast reaches the page through the app's own action
        app.sendStickyBroadcast(battery(100, BatteryManager.BATTERY_STATUS_FULL));
        // The second sticky broadcast is delivered only after this idle; the status then reads
        // full with good health.
        ShadowLooper.idleMainLooper();
        assertEquals("已充满  状态良好", ((TextView) page.findViewById(R.id.bat_status)).getText().toString());
    }

    @Test
    public void chargeSwitchOffOpensNothing() {
        chargeSwitch(0);
        assertNull(plugIn());
    }

    @Test
    public void timeToFullFollowsTheMeasuredSpeed() {
        // resetSpeed is static, so it is cleared here so that nothing stored by an earlier reading
        // feeds this estimate.
        BatteryInfo.resetSpeed();
        BatteryInfo first = new BatteryInfo();
        first.updateLevel(0, 50);
        // The first reading has no earlier reading to measure a speed from, so the formatted time
        // is an empty string.
        assertEquals("", BatteryUtils.formatChargeTime(first.getChargeTime()));
        BatteryInfo later = new BatteryInfo();
        // 10% in 600,000 ms is 60,000 ms per percent. The remaining 40% gives 2,400,000 ms, which
        // is shown as 40 minutes.
        later.updateLevel(10 * 60_000L, 60); // 10 % in 10 minutes, 40 % to go
        assertEquals("预计充满时间：40分钟", BatteryUtils.formatChargeTime(later.getChargeTime()));
        // 45,000 ms is under a minute, so it is shown in seconds.
        assertEquals("预计充满时间：45秒", BatteryUtils.formatChargeTime(45_000));
        // An 11-hour input is expected to read as 10 hours 0 minutes.
        assertEquals("预计充满时间：10小时0分钟", BatteryUtils.formatChargeTime(11 * 3_600_000L));
    }
}

/*
 * A lazily created singleton. registerReceiver2 registers once and reads the sticky battery intent
 * it returns, so a temperature is known at once, and later battery broadcasts keep currentTemp
 * current. canCool and saveLastCoolTime share one timestamp stored through PrefsUtil, so call
 * saveLastCoolTime after each cool for the interval to apply.
 */
package com.ralrobex.ui.cpucool;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;

import com.syridor.live.support.PrefsUtil;

import java.util.Random;

/**
 * Device temperature as the battery reports it (ACTION_BATTERY_CHANGED, tenths of a degree), and
 * the cooling pace: a cool is allowed again {@link #COOL_INTERVAL_MS} after the last one.
 */
public class CpuTempManager {

    private static final String KEY_LAST_COOL_TIME = "cpu_last_cool_time";
    public static final long COOL_INTERVAL_MS = 10 * 60 * 1000L;

    private static volatile CpuTempManager instance;

    private final Random random = new Random();
    private float currentTemp;
    private boolean registered;

    private final BroadcastReceiver batteryReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            updateFrom(intent);
        }
    };

    public static CpuTempManager getInstance() {
        // Double-checked locking: the volatile field makes the fully built instance visible to
        // threads that skip the lock.
        if (instance == null) {
            synchronized (CpuTempManager.class) {
                if (instance == null) {
                    instance = new CpuTempManager();
                }
            }
        }
        return instance;
    }

    /**
     * Listens to battery updates on the application context; later calls do nothing.
     */
    public synchronized void registerReceiver2(Context context) {
        if (registered || context == null) {
            return;
        }
        registered = true;
        // Registering on the application context keeps the receiver independent of any activity's
        // lifetime. The return value is the last sticky battery broadcast, or null if there is
        // none.
        Intent sticky = context.getApplicationContext().registerReceiver(batteryReceiver,
                new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        updateFrom(sticky);
    }

    private void updateFrom(Intent intent) {
        if (intent == null) {
            return;
        }
        int tenths = intent.getIntExtra(BatteryManager.EXTRA_TEMPERATURE, 0);
        // A missing or zero reading keeps the previous value; 365 tenths become 36.5 degrees.
        if (tenths > 0) {
            currentTemp = tenths / 10f;
        }
    }

    /** Degrees Celsius; 0 while nothing was reported. */
    public float getCurrentTemp() {
        return currentTemp;
    }

    public boolean canCool() {
        long last = PrefsUtil.getLong(KEY_LAST_COOL_TIME, 0L);
        // With no saved time the stored value is 0, so the first check passes. A cool saved 9
        // minutes ago gives false, and one saved 10 minutes ago gives true.
        return System.currentTimeMillis() - last >= COOL_INTERVAL_MS;
    }

    public void saveLastCoolTime() {
        PrefsUtil.putLong(KEY_LAST_COOL_TIME, System.currentTimeMillis());
    }

    /**
     * The drop a cooling run shows: 1.0 to 4.9 degrees, one decimal.
     */
    public float randomTempDrop() {
        // nextInt(40) yields 0..39, so the numerator is 10..49 and the drop is 1.0..4.9.
        return (10 + random.nextInt(40)) / 10f;
    }
}

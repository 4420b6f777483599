/*
 * Tracks device RAM usage as a whole-number percentage in one shared instance, caching the value
 * for 30 seconds and announcing changes on the default EventBus. getUsedPercent computes the value
 * from the total in /proc/meminfo and the available memory reported by ActivityManager.
 * updatePercent lets a caller push a value directly. Both refresh the same cache and, when the
 * value changes, post a MemoryUsageEvent on the main thread 500 ms later.
 */
package com.ralrobex.util;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.syridor.live.support.StreamUtil;
import com.syridor.live.support.MemoryUsageEvent;

import org.greenrobot.eventbus.EventBus;

import java.io.BufferedReader;
import java.io.FileReader;

public class MemoryMonitor {
    /**
     * Milliseconds during which getUsedPercent returns a positive cached percent without
     * recomputing.
     */
    private static final long CACHE_TIMEOUT = 30000L;
    /**
     * volatile makes the double-checked locking in getInstance publish a fully built instance.
     */
    private static volatile MemoryMonitor instance = null;
    private Handler mainHandler;
    private int percent;
    private long lastUpdateTime;

    private MemoryMonitor() {
        this.percent = 0;
        this.lastUpdateTime = 0;
        this.mainHandler = new Handler(Looper.getMainLooper());
    }

    public static MemoryMonitor getInstance() {
        if (instance == null) {
            synchronized (MemoryMonitor.class) {
                if (instance == null) {
                    instance = new MemoryMonitor();
                }
            }
        }
        return instance;
    }

    /**
     * Non-positive values are ignored, so they never overwrite the cache. An unchanged value
     * refreshes the timestamp without posting an event.
     */
    public synchronized void updatePercent(final int percent) {
        if (percent > 0) {
            if (this.percent != percent) {
                if (this.mainHandler != null) {
                    this.mainHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            EventBus.getDefault().post(new MemoryUsageEvent(percent));
                        }
                    }, 500L);
                }
            }
            this.percent = percent;
            this.lastUpdateTime = System.currentTimeMillis();
        }
    }

    /**
     * Zeroing both fields forces the next getUsedPercent to recompute, since the cache is used
     * only while percent is above zero.
     */
    public synchronized void reset() {
        this.percent = 0;
        this.lastUpdateTime = 0;
    }

    private long getAvailableMemory(Context context) {
        if (context == null) {
            return 0;
        }
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
        activityManager.getMemoryInfo(memoryInfo);
        // A null context yields 0 available bytes, which makes getUsedPercent report 100.
        return memoryInfo.availMem;
    }

    /**
     * 获得当前手机内存总大小
     */
    public long getTotalMemory() {
        BufferedReader reader = null;
        try {
            String path = "/proc/meminfo";
            long totalMemory = 0;
            try {
                reader = new BufferedReader(new FileReader(path), 2*1024);
                // Only the first line is read, and the total is taken from it. For example,
                // "MemTotal: 3882456 kB" loses every non-digit to become 3882456, and times 1024
                // that gives 3975634944 bytes. Any read or parse failure leaves the result at 0.
                String line = reader.readLine();
                if (!TextUtils.isEmpty(line)) {
                    int index = line.indexOf("MemTotal:");
                    long totalKb = Integer.parseInt(line.substring(index).replaceAll("\\D+","") );
                    totalMemory = totalKb * 1024;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return totalMemory;
        } finally {
            StreamUtil.closeQuietly(reader);
        }
    }

    @SuppressLint("RESOURCE_LEAK")
    public synchronized int getUsedPercent(Context context) {
        if (System.currentTimeMillis() - lastUpdateTime < MemoryMonitor.CACHE_TIMEOUT && this.percent > 0) {
            return this.percent;
        }
        try {
            long totalMemorySize = getTotalMemory();
            if (totalMemorySize != 0) {
                // Computes the used share of the total. For example, a total of 4000 MB with 1000
                // MB available gives 3000 / 4000 * 100 = 75. The float cast stops integer division
                // from truncating the ratio to 0.
                int percent = (int) ((float) (totalMemorySize - getAvailableMemory(context)) / totalMemorySize * 100.0f);
                if (this.percent != percent) {
                    if (this.mainHandler != null) {
                        this.mainHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                EventBus.getDefault().post(new MemoryUsageEvent(percent));
                            }
                        }, 500L);
                    }
                }
                this.percent = percent;
                this.lastUpdateTime = System.currentTimeMillis();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // When total memory can't be read, the previous cached value, possibly 0, is returned
        // unchanged.
        return this.percent;
    }

}

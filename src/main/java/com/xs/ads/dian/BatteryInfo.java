/*
 * Keeps one battery reading plus a process-wide baseline for estimating charge speed. updateLevel
 * stores the reading and sets the static baseline on first use or when the level falls below it;
 * resetSpeed clears it. getChargeTime divides elapsed time by levels gained since the baseline and
 * scales by the percent still missing. The baseline is shared by all instances and guarded by the
 * class lock.
 */
package com.xs.ads.dian;

/**
 * One reading of the battery (BatteryUtils.parseBatteryIntent). The charging speed is measured
 * across readings: the first level seen while charging and its time are kept for the process, so
 * the time to full follows from how fast the level has risen since.
 */
public class BatteryInfo {

    /**
     * Shared by every reading; -1 means no baseline yet.
     */
    private static long firstTime = -1;
    private static float firstLevel = -1;

    private float level;
    private long time;
    private String chargeStatus = "";
    private String healthStatus = "";
    private int temperature;
    private int voltage;

    /** Records the level (0-100) read at the given time. */
    public void updateLevel(long time, float level) {
        this.time = time;
        this.level = level;
        synchronized (BatteryInfo.class) {
            // A level below the baseline restarts the measurement there, so a drop does not make
            // the speed look negative.
            if (firstTime < 0 || level < firstLevel) {
                firstTime = time;
                firstLevel = level;
            }
        }
    }

    /** Forgets the measured speed, e.g. when the charger is unplugged. */
    public static synchronized void resetSpeed() {
        firstTime = -1;
        firstLevel = -1;
    }

    /**
     * Milliseconds until full at the speed measured so far; 0 when full or when the level has
     * not risen yet.
     */
    public long getChargeTime() {
        synchronized (BatteryInfo.class) {
            float gained = level - firstLevel;
            // Full, no baseline, or no rise yet: no estimate, shown as 0.
            if (level >= 100 || firstTime < 0 || gained <= 0) {
                return 0;
            }
            // Example: baseline 40% at t, now 50% at t+600000 ms, so 60000 ms per percent times 50
            // missing gives 3000000 ms, 50 minutes.
            double msPerPercent = (time - firstTime) / gained;
            return (long) (msPerPercent * (100 - level));
        }
    }

    public float getLevel() {
        return level;
    }

    public String getChargeStatus() {
        return chargeStatus;
    }

    public void setChargeStatus(String chargeStatus) {
        this.chargeStatus = chargeStatus;
    }

    public String getHealthStatus() {
        return healthStatus;
    }

    public void setHealthStatus(String healthStatus) {
        this.healthStatus = healthStatus;
    }

    /** Tenths of a degree Celsius, as the system reports it. */
    public int getTemperature() {
        return temperature;
    }

    public void setTemperature(int temperature) {
        this.temperature = temperature;
    }

    /** Millivolts. */
    public int getVoltage() {
        return voltage;
    }

    public void setVoltage(int voltage) {
        this.voltage = voltage;
    }
}

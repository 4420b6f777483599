/*
 * Holds one ad placement's settings as parsed from JSON, with the JSON key switch mapped to
 * adSwitch. Integer flags count as on only when they equal 1, as the helpers show. Because the
 * class has a no-argument constructor, Gson keeps osInterval at its default of 1 minute when the
 * key is absent.
 */
package com.syridor.adconfig;

import com.google.gson.annotations.SerializedName;
import com.syridor.common.NotProguard;

import java.util.List;

@NotProguard
public class AdConfig {
    @SerializedName("switch")
    public int adSwitch;
    public int source;
    public String adverId;
    public String bakAdId;
    public int bakAdSource;
    public String secondAdId;
    public int secondAdSource;

    public int counts;
    public int showInterval;
    public int resetInterval;
    public int firstShow;
    public int timeout;
    public int osInterval = 1;

    public float misTouch;
    public int countDown;
    public List<Integer> conditions;
    public int delay;

    public int backgroundInterval;
    public int coldShowCount;
    public int hotShowCount;

    public List<Integer> insertPos;
    public int downloadLimitMinutes;
    public boolean needDownloadConfirmPop;
    public boolean useSdkDownloadBar;

    public boolean isSwitchOn() {
        return adSwitch == 1;
    }

    public boolean isFirstShow() {
        return firstShow == 1;
    }

    /**
     * True when lastShowTime lies within osInterval minutes of now on either side, because the gap
     * is taken as an absolute value. With the default of 1, any gap under 60000 ms counts as
     * inside the interval.
     */
    public boolean isInOsInterval(long lastShowTime) {
        return Math.abs(System.currentTimeMillis() - lastShowTime) < osInterval * 1000 * 60;
    }
}

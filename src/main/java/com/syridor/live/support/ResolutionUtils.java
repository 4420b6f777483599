/*
 * Stateless mapping from a server percentage to the engine's resolution ratio, reached through the
 * shared instance.
 */
package com.syridor.live.support;

import com.shixing.sxvideoengine.SXTemplate;

/**
 * Maps the server's render resolution (a percentage: 25, 50, 75 or 100) onto the engine's ratio.
 */
public final class ResolutionUtils {

    public static final ResolutionUtils instance = new ResolutionUtils();

    private ResolutionUtils() {
    }

    /**
     * Values up to 25 give a quarter, up to 50 half, up to 75 three quarters; 0 (not configured)
     * and anything above 75 give full size.
     */
    public SXTemplate.SXResolutionRatio getRatio(int percent) {
        // Bands are checked upward: 40 fails the first test and gives Ratio50, while 80 falls
        // through to Ratio100. Negative values fall through to full size too, since each test
        // requires a positive value.
        if (percent > 0 && percent <= 25) {
            return SXTemplate.SXResolutionRatio.Ratio25;
        }
        if (percent > 0 && percent <= 50) {
            return SXTemplate.SXResolutionRatio.Ratio50;
        }
        if (percent > 0 && percent <= 75) {
            return SXTemplate.SXResolutionRatio.Ratio75;
        }
        return SXTemplate.SXResolutionRatio.Ratio100;
    }
}

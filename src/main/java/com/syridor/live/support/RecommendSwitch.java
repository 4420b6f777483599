/*
 * Answers whether the home recommendation must wait, from a stored flag rather than any in-memory
 * state.
 */
package com.syridor.live.support;

/**
 * Whether the home screen may pop its recommended template now.
 */
public final class RecommendSwitch {

    /** Set by the main screen's wallpaper guide while it shows; cleared when the main screen resumes. */
    private static final String WALLPAPER_GUIDE_SHOWING_KEY = "key_wall_paper_guide_showing";

    private RecommendSwitch() {
    }

    /** The recommendation waits while the wallpaper guide is on top of the main screen. */
    public static boolean isRecommendBlocked() {
        // A key never written reads as false, so the recommendation is allowed by default.
        return PrefsUtil.getBoolean(WALLPAPER_GUIDE_SHOWING_KEY, false);
    }
}

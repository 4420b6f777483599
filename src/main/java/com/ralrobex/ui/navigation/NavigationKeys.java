package com.ralrobex.ui.navigation;

import android.util.SparseArray;

/**
 * Navigation Key.
 */

public class NavigationKeys {

    /**
     * PAGE_DEFAULT and PAGE_START are both 0, so they act as the same key.
     */
    public static final int PAGE_DEFAULT = 0;

    /**
     * The default start of the start page.
     */
    public static final int PAGE_START = 0;
    /**
     * APP upgrade startup page
     */
    public static final int PAGE_UPDATE = 1;

    /**
     * Interval cleanup start page
     */
    public static final int PAGE_INTERVAL_CLEAN = 2;

    /**
     * Start page of the pop-up message starter page.
     */
    public static final int PAGE_PUSH = 3;

    /**
     * Start page for suspended ball
     */
    public static final int PAGE_BALL = 4;

    /**
     * Start page for the notification bar
     */
    public static final int PAGE_NOTIFICATION = 5;

    /**
     * PAGE_OTHER_6 and PAGE_OTHER_7 have no entry in PAGE_NAMES, so looking them up gives null.
     */
    public static final int PAGE_OTHER_6 = 6;
    public static final int PAGE_OTHER_7 = 7;

    private static SparseArray<SparseArray<String>>  PAGE_NAMES;

    /**
     * The Intent extra key of launch page.
     */
    public static final String EXTRA_NAVIGATION_KEY = "navigation_key";
    static {
        // Only outer key PAGE_START is filled. Its inner array maps each page key to its name.
        PAGE_NAMES = new SparseArray<>();
        SparseArray<String> value = new SparseArray<>();
        value.put(PAGE_START, "startpage_show_main");
        value.put(PAGE_UPDATE, "startpage_show_update");
        value.put(PAGE_NOTIFICATION, "startpage_show_notification");
        value.put(PAGE_INTERVAL_CLEAN, "startpage_show_notification_interval_clean");
        value.put(PAGE_PUSH, "startpage_show_push");
        value.put(PAGE_BALL, "startpage_show_ball");
        PAGE_NAMES.put(PAGE_START, value);
    }
}

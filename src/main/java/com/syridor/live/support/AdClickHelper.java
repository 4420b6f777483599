package com.syridor.live.support;

import android.content.Context;

/**
 * Remembers that the user clicked an ad, and when, for this process.
 */
public final class AdClickHelper {
    private static volatile AdClickHelper instance;

    private volatile boolean clicked;
    private volatile long clickTime;

    private AdClickHelper() {
    }

    public static AdClickHelper getInstance(Context context) {
        if (instance == null) {
            synchronized (AdClickHelper.class) {
                if (instance == null) {
                    instance = new AdClickHelper();
                }
            }
        }
        return instance;
    }

    /**
     * Setting true also records the time of the click.
     */
    public void setClicked(boolean clicked) {
        this.clicked = clicked;
        if (clicked) {
            clickTime = System.currentTimeMillis();
        }
    }
}

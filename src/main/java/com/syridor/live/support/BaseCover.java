/*
 * Base of a video overlay receiver. Its view is created once, in the constructor, through
 * onCreateCoverView, and is kept for the cover's life. Levels fall into three bands of 32: low
 * 0–31, medium 32–63 and high 64–95. The default cover sits at the bottom of the low band.
 */
package com.syridor.live.support;

import android.content.Context;
import android.view.View;

/**
 * A receiver with a view laid over the video. Higher levels lie above lower ones.
 */
public abstract class BaseCover extends BaseReceiver {

    private static final int LEVEL_LOW = 0;
    private static final int LEVEL_MEDIUM = 32;
    private static final int LEVEL_HIGH = 64;

    private final View view;

    public BaseCover(Context context) {
        super(context);
        // onCreateCoverView runs inside this constructor, before a subclass's field initializers
        // and constructor body, so it cannot rely on the subclass's fields.
        view = onCreateCoverView(context);
    }

    protected abstract View onCreateCoverView(Context context);

    public View getView() {
        return view;
    }

    public void setCoverVisibility(int visibility) {
        view.setVisibility(visibility);
    }

    public int getCoverLevel() {
        return levelLow(0);
    }

    protected int levelLow(int priority) {
        // The priority is clamped to 0..31 so a level never leaves its band; in the same way
        // levelMedium(40) gives 63 and levelMedium(-5) gives 32.
        return LEVEL_LOW + Math.min(Math.max(priority, 0), 31);
    }

    protected int levelMedium(int priority) {
        return LEVEL_MEDIUM + Math.min(Math.max(priority, 0), 31);
    }

    protected int levelHigh(int priority) {
        return LEVEL_HIGH + Math.min(Math.max(priority, 0), 31);
    }

    public void onCoverAttachedToWindow() {
    }

    public void onCoverDetachedToWindow() {
    }
}

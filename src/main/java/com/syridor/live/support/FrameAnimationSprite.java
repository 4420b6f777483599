/*
 * Sprite that chooses the bitmap of an AnimationDrawable frame from elapsed game time instead of
 * letting the drawable run. The constructor sums the frame durations, and update maps the time
 * since startTime onto that total.
 */
package com.syridor.live.support;

import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;

/**
 * 帧动画sprite
 */
public class FrameAnimationSprite extends BaseSprite {
    private AnimationDrawable animation;
    private int totalDuration;

    public FrameAnimationSprite(AnimationDrawable animation) {
        this.animation = animation;
        this.bitmap = ((BitmapDrawable)animation.getFrame(0)).getBitmap();
        this.totalDuration = 0;
        for (int i = 0; i < this.animation.getNumberOfFrames(); i ++) {
            this.totalDuration += this.animation.getDuration(i);
        }
    }

    @Override
    public boolean update(long gameTime) {
        boolean visible = super.update(gameTime);
        if(! visible) {
            return visible;
        }

        // Example: three 100 ms frames give a total of 300. At 450 ms a looping animation wraps to
        // 150 and shows frame 1, while a one-shot returns false.
        long time = gameTime - this.startTime;
        if (time > totalDuration) {
            if (this.animation.isOneShot()) {
                return false;
            }
            else {
                time %= totalDuration;
            }
        }
        long duration = 0;
        for (int i = 0; i < this.animation.getNumberOfFrames(); i ++) {
            duration += this.animation.getDuration(i);
            // At exactly totalDuration no running sum exceeds time, so the previous bitmap stays.
            if (duration > time) {
                this.bitmap = ((BitmapDrawable)this.animation.getFrame(i)).getBitmap();
                break;
            }
        }
        return true;
    }
}

/*
 * startAnimation() builds one endless rotation from 0 to 360 degrees about the view's centre, 800
 * ms per turn at constant speed, and applies it through the View's own startAnimation(Animation).
 * stopAnimation() and detaching from the window clear it.
 */
package com.ralrobex.ui.dumpclean.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * A spinner icon shown while a list row is still loading: it turns round its centre until stopped.
 */
public class LoadingAnimImageView extends AppCompatImageView {
    private RotateAnimation rotation;

    public LoadingAnimImageView(Context context) {
        super(context);
    }

    public LoadingAnimImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LoadingAnimImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void startAnimation() {
        // The field doubles as the running flag: while it is set, further starts are ignored.
        if (rotation != null) {
            return;
        }
        rotation = new RotateAnimation(0f, 360f, Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        rotation.setDuration(800);
        rotation.setRepeatCount(Animation.INFINITE);
        rotation.setInterpolator(new LinearInterpolator());
        startAnimation(rotation);
    }

    public void stopAnimation() {
        // Nulling the field lets a later start build a fresh rotation.
        rotation = null;
        clearAnimation();
    }

    @Override
    protected void onDetachedFromWindow() {
        // Clearing on detach ends the endless rotation once the view leaves the window.
        stopAnimation();
        super.onDetachedFromWindow();
    }
}

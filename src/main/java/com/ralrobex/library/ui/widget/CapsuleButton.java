/*
 * A centred text view whose inner helper owns one pulse animator. startAnim scales the button to
 * 105% and back every 1.2 seconds without end. The pulse runs until stopAnim, stopLoading, release
 * or detaching from the window cancels it and resets the scale. The style value is only stored and
 * returned.
 */
package com.ralrobex.library.ui.widget;

import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * The cleaner's pill-shaped action button. Its {@link AnimHelper} runs a gentle "breathing" pulse
 * that draws the eye to the action; {@link #setStyle(int)} records the look the screen asks for
 * (the screens pass 114 while the button offers the clean and 105 while it offers to stop).
 */
public class CapsuleButton extends AppCompatTextView {

    private final AnimHelper animHelper = new AnimHelper();
    private int style;

    public CapsuleButton(Context context) {
        this(context, null);
    }

    public CapsuleButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
    }

    public AnimHelper getAnimHelper() {
        return animHelper;
    }

    public void setStyle(int style) {
        this.style = style;
    }

    public int getStyle() {
        return style;
    }

    @Override
    protected void onDetachedFromWindow() {
        // Stopping before detach ends the infinite animator, which would otherwise keep running
        // against a view that is no longer shown.
        animHelper.stopAnim();
        super.onDetachedFromWindow();
    }

    /**
     * Starts and stops the pulse of its button.
     */
    public class AnimHelper {
        private ObjectAnimator pulse;

        public void startAnim() {
            // A second start while the pulse runs is ignored, so at most one animator drives the
            // scale.
            if (isAnimating()) {
                return;
            }
            pulse = ObjectAnimator.ofPropertyValuesHolder(CapsuleButton.this,
                    PropertyValuesHolder.ofFloat("scaleX", 1f, 1.05f, 1f),
                    PropertyValuesHolder.ofFloat("scaleY", 1f, 1.05f, 1f));
            pulse.setDuration(1200);
            pulse.setRepeatCount(ValueAnimator.INFINITE);
            pulse.start();
        }

        public void stopAnim() {
            if (pulse != null) {
                pulse.cancel();
                pulse = null;
            }
            // The reset is needed because cancel leaves the scale wherever the pulse had reached,
            // for example 1.03.
            setScaleX(1f);
            setScaleY(1f);
        }

        /** Ends the pulse shown while work was loading. */
        public void stopLoading() {
            stopAnim();
        }

        public void release() {
            stopAnim();
        }

        public boolean isAnimating() {
            // After a stop the field is null, so a cancelled or never-started pulse reports false.
            return pulse != null && pulse.isRunning();
        }
    }
}

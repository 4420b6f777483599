/*
 * Animates one ImageView particle inside a parent ViewGroup. The constructor sizes the view from
 * size and screen density. The setters only store the start and end scale, the rotation and the
 * fade delay, so they must be called before moveTo, which reads them while building its
 * AnimatorSet. release cancels the set and removes the view; once it has run, both release and
 * moveTo do nothing.
 */
package com.syridor.live.support;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.graphics.drawable.Drawable;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;

/**
 * One particle drawn as an image in a parent view group. It is placed where moveTo is told to
 * start from, flies to the target while scaling and turning, fades out after its fade delay, and
 * is removed from the parent by release() (or when its flight ends).
 *
 * The setters chain; moveTo starts the flight.
 */
public class Particle {

    /**
     * Interpolation of the flight passed to moveTo.
     */
    public static final int MOVE_LINEAR = 0;
    public static final int MOVE_DECELERATE = 1;
    public static final int MOVE_ACCELERATE = 2;

    private final ViewGroup parent;
    private final ImageView view;
    private final long duration;
    private float startScaleX = 1f;
    private float startScaleY = 1f;
    private float endScaleX = 1f;
    private float endScaleY = 1f;
    private float startRotation;
    private float endRotation;
    /**
     * A negative value means no fade; the particle fades only after setFadeOutDelay is given a
     * value in range.
     */
    private long fadeOutDelay = -1;
    private AnimatorSet animatorSet;
    private boolean released;

    /**
     * @param size     size of the particle in multiples of 8dp (1 or 2 in the cleaner)
     * @param duration flight time in ms
     */
    public Particle(ViewGroup parent, int size, Drawable drawable, long duration) {
        this.parent = parent;
        // Clamped to at least 1 ms, so a zero or negative duration still yields a running
        // animation.
        this.duration = Math.max(1, duration);
        view = new ImageView(parent.getContext());
        view.setImageDrawable(drawable);
        // Size is clamped to at least 1, then multiplied by 8dp converted to pixels: size 2 at
        // density 3 gives 2 × 8 × 3 = 48 px square.
        int px = (int) (Math.max(1, size) * 8 * parent.getResources().getDisplayMetrics().density);
        view.setLayoutParams(new ViewGroup.LayoutParams(px, px));
    }

    public Particle setScaleAndRotation(float endScaleX, float endScaleY, float startRotation, float endRotation) {
        this.endScaleX = endScaleX;
        this.endScaleY = endScaleY;
        this.startRotation = startRotation;
        this.endRotation = endRotation;
        return this;
    }

    public Particle setStartScale(float scaleX, float scaleY) {
        this.startScaleX = scaleX;
        this.startScaleY = scaleY;
        return this;
    }

    public Particle setFadeOutDelay(long delay) {
        this.fadeOutDelay = delay;
        return this;
    }

    /**
     * Adds the particle to its parent at the parent's centre and flies it to (x, y) in the
     * parent's window coordinates.
     *
     * @param moveMode one of MOVE_LINEAR, MOVE_DECELERATE, MOVE_ACCELERATE
     */
    public Particle moveTo(int x, int y, int moveMode, long moveDuration) {
        // A released particle is never added to the parent again.
        if (released) {
            return this;
        }
        parent.addView(view);
        int[] origin = new int[2];
        // The target arrives in window coordinates and is made parent-relative by subtracting the
        // parent's window position: a parent at (100, 200) and a target of (300, 500) give x 200
        // and y 300.
        parent.getLocationInWindow(origin);
        float startX = parent.getWidth() / 2f;
        float startY = parent.getHeight() / 2f;
        // The start values are applied at once, so the freshly added view shows its start state
        // before the animators take over.
        view.setX(startX);
        view.setY(startY);
        view.setScaleX(startScaleX);
        view.setScaleY(startScaleY);
        view.setRotation(startRotation);
        // A zero or negative moveDuration falls back to the constructor's duration.
        long flight = moveDuration > 0 ? moveDuration : duration;
        ObjectAnimator moveX = ObjectAnimator.ofFloat(view, "x", startX, x - origin[0]);
        ObjectAnimator moveY = ObjectAnimator.ofFloat(view, "y", startY, y - origin[1]);
        ObjectAnimator scaleX = ObjectAnimator.ofFloat(view, "scaleX", startScaleX, endScaleX);
        ObjectAnimator scaleY = ObjectAnimator.ofFloat(view, "scaleY", startScaleY, endScaleY);
        ObjectAnimator rotate = ObjectAnimator.ofFloat(view, "rotation", startRotation, endRotation);
        animatorSet = new AnimatorSet();
        AnimatorSet.Builder builder = animatorSet.play(moveX).with(moveY).with(scaleX).with(scaleY).with(rotate);
        // The fade runs only when its delay lies in [0, flight). For example, a flight of 1000 ms
        // with a delay of 600 ms fades over the last 400 ms, ending with the flight. The default
        // of -1, or any delay of at least the flight time, gives no fade.
        if (fadeOutDelay >= 0 && fadeOutDelay < flight) {
            ObjectAnimator fade = ObjectAnimator.ofFloat(view, "alpha", 1f, 0f);
            fade.setStartDelay(fadeOutDelay);
            fade.setDuration(flight - fadeOutDelay);
            builder.with(fade);
        }
        // Durations are set on each animator rather than on the set, because
        // AnimatorSet.setDuration would override every child, the shorter fade included.
        moveX.setDuration(flight);
        moveY.setDuration(flight);
        scaleX.setDuration(flight);
        scaleY.setDuration(flight);
        rotate.setDuration(flight);
        // Any mode other than MOVE_DECELERATE or MOVE_ACCELERATE moves linearly. The set's
        // interpolator applies to all its children, so it shapes the fade as well.
        animatorSet.setInterpolator(moveMode == MOVE_DECELERATE ? new DecelerateInterpolator()
                : moveMode == MOVE_ACCELERATE ? new AccelerateInterpolator() : new LinearInterpolator());
        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                release();
            }
        });
        animatorSet.start();
        return this;
    }

    /**
     * Stops the flight and takes the particle off the screen; safe to call more than once.
     */
    public void release() {
        if (released) {
            return;
        }
        // The flag is set first, so any call re-entering release during the cancel returns at
        // once.
        released = true;
        if (animatorSet != null) {
            // Listeners are removed before cancel because cancelling also reports an end, which
            // would otherwise call release from the listener.
            animatorSet.removeAllListeners();
            animatorSet.cancel();
        }
        parent.removeView(view);
    }
}

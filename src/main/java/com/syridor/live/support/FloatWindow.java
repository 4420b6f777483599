/*
 * Shows a view as a floating window through the WindowManager and lets the user drag it, with an
 * optional scale-and-fade animation. The constructor copies the given window parameters once. show
 * and close build animator sets and end in addWindow or removeWindow, which keep the attached flag
 * and fire the window listener. Touch handling is split in two: shouldStartDrag only reports
 * whether a move went more than 20 pixels from the press, and handleDrag repositions the window on
 * each move.
 */
package com.syridor.live.support;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.os.Build;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewParent;
import android.view.WindowManager;

public class FloatWindow implements FloatWindowController {

    // Window Manager
    private WindowManager windowManager;
    /**
     * Built from WindowParams in the constructor and reused by every addView and updateViewLayout
     * call, so the current window position is kept in its x and y.
     */
    private WindowManager.LayoutParams layoutParams;

    // Window View
    private View windowView;

    // Window State
    private boolean attached;
    private boolean animated;
    private boolean dragEnabled = true;
    /**
     * Stays true until the first ACTION_MOVE of a gesture records the touch offset; ACTION_UP sets
     * it back to true.
     */
    private boolean firstTouch = true;

    //windowListener监听
    private WindowListener windowListener;

    // Drag
    private int newX, newY;
    private int touchOffsetX, touchOffsetY;
    /**
     * Raw screen coordinates of the last ACTION_DOWN seen by shouldStartDrag, used as the origin
     * for its 20 pixel threshold.
     */
    private float downRawX, downRawY;

    //AnimatorSet
    private AnimatorSet showAnimator, hideAnimator;

    public FloatWindow(Context context, View windowView, WindowParams params) {
        this.windowView = windowView;
        this.windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        this.layoutParams = new WindowManager.LayoutParams();
        layoutParams.type = params.getType();
        layoutParams.gravity = params.getGravity();
        layoutParams.format = params.getFormat();
        layoutParams.flags = params.getFlags();
        layoutParams.width = params.getWidth();
        layoutParams.height = params.getHeight();
        layoutParams.x = params.getX();
        layoutParams.y = params.getY();
        this.animated = params.isAnimated();
    }


    @Override
    public boolean show() {
        // With animation off, null animators make showWithAnimators add the window without
        // animating.
        return showWithAnimators(animated ? createAnimators(true) : null);
    }


    @Override
    public void close() {
        hideWithAnimators(animated ? createAnimators(false) : null);
    }


    @Override
    public boolean isAttached() {
        return attached;
    }

    @Override
    public void updatePosition(int x, int y) {
        layoutParams.x = x;
        layoutParams.y = y;
        // Moves a view that is already added to the WindowManager by rewriting the same layout
        // params that addView used.
        windowManager.updateViewLayout(windowView, layoutParams);
    }

    @Override
    public void setDragEnable(boolean dragEnable) {
        this.dragEnabled = dragEnable;
    }


    @Override
    public void setOnWindowListener(WindowListener onWindowListener) {
        this.windowListener = onWindowListener;
    }



    /**
     * Keeps the point first grabbed at the same place under the finger. ACTION_DOWN does nothing
     * here because the offset is taken on the first move. Returns false on every path.
     */
    public boolean handleDrag(MotionEvent event) {
        if (!dragEnabled) {
            return false;
        }

        int rawX = (int) event.getRawX();
        int rawY = (int) event.getRawY();

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                break;
            case MotionEvent.ACTION_MOVE: {

                if (firstTouch) {
                    touchOffsetX = (int) event.getX();
                    // The status bar height is added to the vertical offset: with rawY 500, local
                    // y 30 and a 60 pixel bar, newY is 500 - 90 = 410.
                    touchOffsetY = (int) (event.getY() + StatusBarUtils.getStatusBarHeight(windowView.getContext()));
                    firstTouch = false;
                }

                // Example: rawX 300 with a touch 40 pixels into the view gives window x 260.
                newX = rawX - touchOffsetX;
                newY = rawY - touchOffsetY;

                updatePosition(newX, newY);
                break;
            }
            case MotionEvent.ACTION_UP:
                firstTouch = true;
                break;
        }
        return false;
    }

    /**
     * Records the press point on ACTION_DOWN and returns true on a move once either axis has
     * travelled more than 20 pixels; from (100,100) to (115,125), dy is 25, so it returns true.
     */
    public boolean shouldStartDrag(MotionEvent ev) {
        if (!dragEnabled) {
            return false;
        }

        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downRawX = ev.getRawX();
                downRawY = ev.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                return Math.abs(ev.getRawX() - downRawX) > 20 || Math.abs(ev.getRawY() - downRawY) > 20;
        }

        return false;
    }

    @Override
    public boolean showWithAnimators(Animator... animators) {
        // Cancelling a running hide set fires its end listener, which removes the window. Doing
        // this before addWindow keeps that removal from undoing the new show.
        cancelHideAnimation();
        // A false from addWindow, which includes a view that is already attached on API 19 and
        // above, returns false without animating or calling onShow.
        if (!addWindow()) {
            return false;
        }

        ViewParent viewParent = windowView.getParent();
        if (viewParent != null) {
            viewParent.requestLayout();
        }

        // Animation starts only for a non-empty animator array; either way the window has already
        // been added.
        if (animators != null && animators.length > 0) {
            cancelHideAnimation();
            cancelShowAnimation();

            showAnimator = new AnimatorSet();
            showAnimator.playTogether(animators);

            showAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    showAnimator.removeAllListeners();
                }
            });

            showAnimator.start();
        }

        if (windowListener != null) {
            windowListener.onShow();
        }
        return true;
    }

    @Override
    public void hideWithAnimators(Animator... animators) {
        // With animators, the window stays attached until the hide set ends and its listener calls
        // removeWindow; without them, it is removed at once.
        if (animators != null && animators.length > 0) {

            cancelShowAnimation();
            cancelHideAnimation();

            hideAnimator = new AnimatorSet();
            hideAnimator.playTogether(animators);

            hideAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    hideAnimator.removeAllListeners();
                    removeWindow();
                }
            });

            hideAnimator.start();
        } else {
            removeWindow();
        }
    }

    /**
     * Returns false when there is no WindowManager. From API 19, isAttachedToWindow decides, and
     * an already attached view yields false. Before that, getParent is checked inside a try, and a
     * view that already has a parent still yields true.
     */
    private boolean addWindow() {
        if (windowManager == null) {
            return false;
        }

        if (Build.VERSION.SDK_INT >= 19) {
            if(!windowView.isAttachedToWindow()){
                windowManager.addView(windowView, layoutParams);
                attached = true;
                return true;
            }

            return false;
        }

        try {
            if(windowView.getParent() == null){
                windowManager.addView(windowView, layoutParams);
                attached = true;
            }

            return true;
        } catch (Exception ignored) {
            return false;
        }
    }

    /**
     * Uses the same version split as addWindow. onClose fires only when a view was actually
     * removed, so a repeated close does not call the listener again.
     */
    private boolean removeWindow() {
        boolean removeSucceed = false;
        if (windowManager != null) {
            if (Build.VERSION.SDK_INT >= 19) {
                if (windowView.isAttachedToWindow()) {
                    windowManager.removeViewImmediate(windowView);
                    attached = false;
                    removeSucceed = true;
                }
            } else {
                try {
                    if (windowView.getParent() != null) {
                        windowManager.removeViewImmediate(windowView);
                        attached = false;
                        removeSucceed = true;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        if (removeSucceed && windowListener != null) {
            windowListener.onClose();
        }

        return removeSucceed;
    }

    private Animator[] createAnimators(boolean visible) {
        // Show animates from 0 to 1 and hide from 1 to 0 for scaleX, scaleY and alpha, each over
        // 200 ms; the callers play the three together.
        float startProgress = visible ? 0f : 1f, endProgress = visible ? 1f : 0f;

        return new Animator[]{
                ObjectAnimator.ofFloat(windowView, "scaleX", startProgress, endProgress).setDuration(200),
                ObjectAnimator.ofFloat(windowView, "scaleY", startProgress, endProgress).setDuration(200),
                ObjectAnimator.ofFloat(windowView, "alpha", startProgress, endProgress).setDuration(200)
        };
    }


    private void cancelShowAnimation() {
        if (showAnimator != null) {
            showAnimator.cancel();
            showAnimator.removeAllListeners();
        }
    }

    /**
     * Cancelling a running hide set runs its end listener, and so removeWindow, before its
     * listeners are cleared.
     */
    private void cancelHideAnimation() {
        if (hideAnimator != null) {
            hideAnimator.cancel();
            hideAnimator.removeAllListeners();
        }
    }
}

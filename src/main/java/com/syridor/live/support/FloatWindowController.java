/*
 * Declares the contract of a floating window: showing and closing it, moving it, dragging, a
 * listener, and animated show and hide.
 */
package com.syridor.live.support;

import android.animation.Animator;

/**
 * A view shown in its own window above other apps.
 */
public interface FloatWindowController {
    boolean show();

    void close();

    boolean isAttached();

    void updatePosition(int x, int y);

    void setDragEnable(boolean dragEnable);

    void setOnWindowListener(WindowListener onWindowListener);

    boolean showWithAnimators(Animator... animators);

    void hideWithAnimators(Animator... animators);
}

/*
 * Plain mutable defaults that callers may override before the animator runs; shakeRepeat is how
 * many times the shake is played.
 */
package com.syridor.live.support;

/**
 * Timing of the icon clean animation ({@link IconCleanAnimator}): how long the icon shakes, and
 * how long it then shrinks and fades away.
 */
public class CleanAnimationConfig {
    public long shakeDuration = 600L;
    public int shakeRepeat = 3;
    public long vanishDuration = 500L;
}

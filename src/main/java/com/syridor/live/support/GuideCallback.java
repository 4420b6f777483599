/*
 * Declared as a class rather than an interface, so a caller overrides only the countdown events it
 * needs.
 */
package com.syridor.live.support;

/**
 * Callback of {@link CountdownHelper#start(int, GuideCallback)}: onTick with the seconds left, then
 * onFinish when the count reaches 0. Both do nothing unless overridden.
 */
public class GuideCallback {

    public void onTick(int remaining) {
    }

    public void onFinish() {
    }
}

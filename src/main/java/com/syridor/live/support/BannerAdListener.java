/*
 * Every callback except onError has an empty default, so a listener overrides only the events it
 * needs. onAdTick gets the milliseconds left in the countdown.
 */
package com.syridor.live.support;

/**
 * Events of a splash shown in a container: load, on screen, click, countdown ticks and dismissal
 * (skip or countdown end). Only onError must be implemented.
 */
public interface BannerAdListener {
    default void onAdLoaded() {
    }

    default void onAdPresent() {
    }

    default void onAdClick() {
    }

    default void onAdTick(long millisUntilFinished) {
    }

    default void onAdDismiss() {
    }

    default void onTimeout() {
    }

    void onError(int code, String message);
}

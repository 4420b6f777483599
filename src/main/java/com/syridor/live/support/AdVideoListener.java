/*
 * Every method has an empty default, so an implementation overrides only the events it wants.
 * onVideoLoaded passes the duration, and onVideoError passes the player's code and message.
 */
package com.syridor.live.support;

/**
 * Player events of a native list video ad. All are optional.
 */
public interface AdVideoListener {
    default void onVideoInit() {
    }

    default void onVideoLoading() {
    }

    default void onVideoReady() {
    }

    default void onVideoLoaded(int videoDuration) {
    }

    default void onVideoStart() {
    }

    default void onVideoPause() {
    }

    default void onVideoResume() {
    }

    default void onVideoStop() {
    }

    default void onVideoCompleted() {
    }

    default void onVideoClicked() {
    }

    default void onVideoError(int code, String message) {
    }
}

package com.syridor.live.support;

/**
 * Result of a splash load: exactly one of the three arrives per request.
 */
public interface SplashAdCallback {
    /**
     * The splash is fetched and can be shown with SplashAdWrapper.show.
     */
    void onAdLoaded(SplashAdWrapper ad);

    /**
     * The source gave up within the request's timeout.
     */
    void onTimeout();

    void onError(int code, String message);
}

/*
 * Each callback gets the platform number, so one listener can serve several channels. onError also
 * gets a code and a cause.
 */
package com.syridor.live.support;

/**
 * Outcome of a share on one platform; platform is the share channel's number (6 = Douyin).
 */
public interface ShareListener {
    void onStart(int platform);

    void onResult(int platform);

    void onCancel(int platform);

    void onError(int platform, int code, Throwable throwable);
}

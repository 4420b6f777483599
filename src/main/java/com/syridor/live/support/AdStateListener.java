/*
 * Callbacks a listener receives when an ad becomes ready, fails, or is released.
 */
package com.syridor.live.support;

public interface AdStateListener {
    public void onAdReady();
    public void onAdError();
    public void onAdRelease();
}

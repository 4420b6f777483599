/*
 * A TTSplashAd whose view is a plain View, and which stores the listener the app sets so a test
 * can call onAdShow and onAdTimeOver itself.
 */
package com.xs.ads.splash;

import android.view.View;

import com.bytedance.sdk.openadsdk.TTSplashAd;

import org.robolectric.RuntimeEnvironment;

/** A loaded splash ad for a test to hand the ad stand-in: a plain view, and the listener the app sets on it. */
public class LoadedSplashAd implements TTSplashAd {

    public final View view = new View(RuntimeEnvironment.getApplication());
    /**
     * This is null until the app calls setSplashInteractionListener, so a test uses it only after
     * the splash has been set up.
     */
    public AdInteractionListener events;

    public View getSplashView() { return view; }
    public void setNotAllowSdkCountdown() { }
    public void setSplashInteractionListener(AdInteractionListener listener) { events = listener; }
}

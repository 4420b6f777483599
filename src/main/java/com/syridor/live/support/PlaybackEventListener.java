/*
 * A single callback for player error events, carrying an event code and extra data in a Bundle.
 */
package com.syridor.live.support;

import android.os.Bundle;

/**
 * Playback errors of the player; the codes are {@link ResultCallback2}'s negative values.
 */
public interface PlaybackEventListener {
    void onErrorEvent(int eventCode, Bundle bundle);
}

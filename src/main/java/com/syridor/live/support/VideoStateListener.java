/*
 * VideoPlayer forwards each receiver event here after it has gone to every receiver in the
 * player's group.
 */
package com.syridor.live.support;

import android.os.Bundle;

/**
 * Events sent by the player's receivers (covers), such as -105 for a double tap.
 */
public interface VideoStateListener {
    void onReceiverEvent(int eventCode, Bundle bundle);
}

/*
 * Declares one contract for three kinds of callbacks: incoming receiver, player and error events
 * keyed by an int code with a Bundle payload, touch gestures, and outgoing dispatch of player,
 * receiver and key-value data events to the receivers that a ReceiverGroup.ReceiverFilter selects.
 */
package com.syridor.live.support;

import android.os.Bundle;
import android.view.MotionEvent;

/**
 * Receives player, receiver, error and gesture events and dispatches events to receivers.
 */
public interface GestureAndEventListener {

    void onReceiverEvent(int eventCode, Bundle bundle);

    void onPlayerEvent(int eventCode, Bundle bundle);

    void onErrorEvent(int eventCode, Bundle bundle);

    //gesture events.
    void onSingleTapUp(MotionEvent e);

    void onSingleTapConfirmed(MotionEvent e);

    /**
     * Takes its arguments in the same order as the Android GestureDetector onScroll callback.
     */
    void onScroll(MotionEvent firstEvent, MotionEvent currentEvent, float distanceX, float distanceY);

    void onDoubleTap(MotionEvent e);

    void onLongPress(MotionEvent e);

    void dispatchPlayerEvent(int eventCode, Bundle bundle,
                             ReceiverGroup.ReceiverFilter filter);

    void dispatchReceiverEvent(int eventCode, Bundle bundle,
                               ReceiverGroup.ReceiverFilter filter);

    void dispatchDataEvent(String key, Object value,
                           ReceiverGroup.ReceiverFilter filter);

    void reset();

}

/*
 * Contract for a keyed set of receivers that share one value store. Receivers are added and
 * removed by key, and change listeners hear each addition and removal. Iteration runs over every
 * receiver or only those a filter accepts. Value listeners pick the keys they care about. Sorting
 * takes a caller's comparator, and clearReceivers empties the group.
 */
package com.syridor.live.support;

import java.util.Comparator;

/**
 * A group of receivers (covers) attached to one player; they share one {@link GroupValues}.
 */
public interface ReceiverGroup {

    /**
     * Hears each add and remove, with the key and the receiver involved.
     */
    interface OnGroupChangeListener {
        void onReceiverAdded(String key, BaseReceiver receiver);

        void onReceiverRemoved(String key, BaseReceiver receiver);
    }

    interface ReceiverFilter {
        boolean accept(BaseReceiver receiver);
    }

    interface OnLoopListener {
        void onLoop(BaseReceiver receiver);
    }

    /**
     * Told when one of the keys from {@link #filterKeys()} is put into the group values.
     */
    interface OnGroupValueUpdateListener {
        String[] filterKeys();

        void onValueUpdate(String key, Object value);
    }

    void addOnGroupChangeListener(OnGroupChangeListener listener);

    void removeOnGroupChangeListener(OnGroupChangeListener listener);

    void addReceiver(String key, BaseReceiver receiver);

    void removeReceiver(String key);

    void sort(Comparator<BaseReceiver> comparator);

    void forEach(OnLoopListener onLoopListener);

    void forEachFiltered(ReceiverFilter receiverFilter, OnLoopListener onLoopListener);

    <T extends BaseReceiver> T getReceiver(String key);

    GroupValues getGroupValues();

    void clearReceivers();
}

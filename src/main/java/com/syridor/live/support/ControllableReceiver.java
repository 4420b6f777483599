/*
 * Lets a group give each receiver it holds that group's key, and read that key back later.
 */
package com.syridor.live.support;

/**
 * A receiver whose group key is set by the group it is added to.
 */
public interface ControllableReceiver {
    void setKey(String key);

    String getKey();
}

/*
 * Declares the two calls LogManager makes on each registered output: a filter, then the write.
 */
package com.syridor.live.support;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * One output of LogManager. Every registered adapter is asked isLoggable for each line and gets
 * log only when it answers true, so callers usually override isLoggable to switch an adapter on
 * or off.
 */
public interface LogAdapter {

    /**
     * @param priority one of the android.util.Log levels (Log.VERBOSE .. Log.ASSERT)
     * @param tag      the tag given to LogManager.withTag, may be null
     */
    boolean isLoggable(int priority, @Nullable String tag);

    /**
     * message is never null; priority and tag follow the same rules as in isLoggable.
     */
    void log(int priority, @Nullable String tag, @NonNull String message);
}

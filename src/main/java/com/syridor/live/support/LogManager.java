/*
 * Keeps a process-wide list of log adapters and fans each log call out to them. LogPrinter checks
 * hasAdapters before doing any work, then hands the finished text to dispatch, which asks each
 * adapter in turn. Nothing is logged until at least one adapter has been added.
 */
package com.syridor.live.support;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Entry point of the logging family. Adapters are registered once with addLogAdapter; withTag
 * gives a LogPrinter whose calls reach every adapter that answers true to isLoggable, in the
 * order they were added.
 */
public final class LogManager {

    /**
     * Copy-on-write, so adapters can be added while another thread loops in dispatch; each loop
     * walks the list as it was when the loop began.
     */
    private static final List<LogAdapter> logAdapters = new CopyOnWriteArrayList<>();

    private LogManager() {
    }

    public static void addLogAdapter(@NonNull LogAdapter adapter) {
        if (adapter == null) {
            throw new NullPointerException("adapter == null");
        }
        logAdapters.add(adapter);
    }

    /**
     * The tag is passed as given to every adapter; the format strategies combine it with their
     * own tag.
     */
    @NonNull
    public static LogPrinter withTag(@Nullable String tag) {
        return new LogPrinter(tag);
    }

    static boolean hasAdapters() {
        return !logAdapters.isEmpty();
    }

    static void dispatch(int priority, @Nullable String tag, @NonNull String message) {
        for (LogAdapter adapter : logAdapters) {
            if (adapter.isLoggable(priority, tag)) {
                adapter.log(priority, tag, message);
            }
        }
    }
}

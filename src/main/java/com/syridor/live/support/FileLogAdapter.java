/*
 * Connects the log pipeline to a FormatStrategy with no filtering: every priority and tag is
 * accepted and passed on unchanged.
 */
package com.syridor.live.support;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * Sends lines to a log file through its format strategy, normally a FileFormatStrategy.
 * isLoggable lets everything through; override it to add a switch.
 */
public class FileLogAdapter implements LogAdapter {

    @NonNull
    private final FormatStrategy formatStrategy;

    public FileLogAdapter(@NonNull FormatStrategy formatStrategy) {
        // Checks explicitly so a null strategy fails when the adapter is built, not at its first
        // log call.
        if (formatStrategy == null) {
            throw new NullPointerException("formatStrategy == null");
        }
        this.formatStrategy = formatStrategy;
    }

    @Override
    public boolean isLoggable(int priority, @Nullable String tag) {
        return true;
    }

    @Override
    public void log(int priority, @Nullable String tag, @NonNull String message) {
        formatStrategy.log(priority, tag, message);
    }
}

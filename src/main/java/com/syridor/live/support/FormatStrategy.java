/*
 * Contract for the last logging step: lay out one accepted line at a priority, with an optional
 * tag, and write it out.
 */
package com.syridor.live.support;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * Decides how a line is laid out and where it goes. The adapters hand every line that passed
 * isLoggable to their strategy.
 */
public interface FormatStrategy {

    void log(int priority, @Nullable String tag, @NonNull String message);
}

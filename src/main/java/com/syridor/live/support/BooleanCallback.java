/*
 * Single-method callback that reports whether an operation succeeded.
 */
package com.syridor.live.support;

/**
 * A yes/no outcome, e.g. whether CalendarReminder wrote the reminders.
 */
public interface BooleanCallback {
    void onResult(boolean success);
}

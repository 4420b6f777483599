/*
 * Writes log lines to daily files in a fixed folder. The Builder collects the folder and a default
 * tag, and build refuses an empty folder. Each log call formats the whole message outside the
 * lock, then creates the folder and appends to the file while holding a lock shared by every
 * instance in the process.
 */
package com.syridor.live.support;

import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Appends lines to a text file in the folder given to logPath, one file per day named
 * yyyy-MM-dd.log. Every line of a message gets the prefix
 * "yyyy-MM-dd HH:mm:ss.SSS L/tag: ", where L is the logcat level letter and the tag is built as
 * in ConsoleFormatStrategy. Writes happen on the calling thread; a failed write is reported to
 * logcat and otherwise ignored.
 */
public class FileFormatStrategy implements FormatStrategy {

    /**
     * Static, so two instances writing to the same file never interleave their lines.
     */
    private static final Object WRITE_LOCK = new Object();

    @NonNull
    private final String logPath;
    @Nullable
    private final String tag;

    private FileFormatStrategy(@NonNull Builder builder) {
        logPath = builder.logPath;
        tag = builder.tag;
    }

    @NonNull
    public static Builder newBuilder() {
        return new Builder();
    }

    @Override
    public void log(int priority, @Nullable String onceOnlyTag, @NonNull String message) {
        Date now = new Date();
        // A new SimpleDateFormat per call, because the class is not thread-safe and log runs on
        // any caller's thread.
        String prefix = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US).format(now)
                + " " + levelLetter(priority) + "/" + formatTag(onceOnlyTag) + ": ";
        StringBuilder builder = new StringBuilder();
        // The limit of -1 keeps trailing empty lines, so "a\n" is written as two prefixed lines,
        // "a" and ""; a null message is written as "null".
        for (String line : String.valueOf(message).split("\r?\n", -1)) {
            builder.append(prefix).append(line).append('\n');
        }
        File folder = new File(logPath);
        // Uses the same instant as the prefix, so a line stamped just before midnight lands in
        // that day's file.
        File file = new File(folder, new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(now) + ".log");
        synchronized (WRITE_LOCK) {
            if (!folder.isDirectory() && !folder.mkdirs()) {
                Log.w("FileFormatStrategy", "can't create log folder " + folder);
                return;
            }
            // Opened in append mode and closed after every call, so each message is a separate
            // open-append-close.
            try (Writer writer = new OutputStreamWriter(new FileOutputStream(file, true), StandardCharsets.UTF_8)) {
                writer.write(builder.toString());
            } catch (IOException e) {
                Log.w("FileFormatStrategy", "can't write log file " + file, e);
            }
        }
    }

    @NonNull
    private static String levelLetter(int priority) {
        switch (priority) {
            case Log.VERBOSE:
                return "V";
            case Log.DEBUG:
                return "D";
            case Log.INFO:
                return "I";
            case Log.WARN:
                return "W";
            case Log.ERROR:
                return "E";
            case Log.ASSERT:
                return "A";
            default:
                return "?";
        }
    }

    @Nullable
    private String formatTag(@Nullable String onceOnlyTag) {
        // Examples with tag "LogManager": null, "" or "LogManager" give "LogManager"; "Net" gives
        // "LogManager-Net".
        if (onceOnlyTag == null || onceOnlyTag.length() == 0 || onceOnlyTag.equals(tag)) {
            return tag;
        }
        if (tag == null || tag.length() == 0) {
            // With no default tag, the one-time tag is used alone; if both are missing, the prefix
            // shows "null".
            return onceOnlyTag;
        }
        return tag + "-" + onceOnlyTag;
    }

    public static final class Builder {
        @Nullable
        String logPath;
        @Nullable
        String tag = "LogManager";

        private Builder() {
        }

        /**
         * The folder the log files go in; created on the first write if missing.
         */
        @NonNull
        public Builder logPath(@Nullable String logPath) {
            this.logPath = logPath;
            return this;
        }

        @NonNull
        public Builder tag(@Nullable String tag) {
            this.tag = tag;
            return this;
        }

        /**
         * @throws IllegalStateException when no logPath was given
         */
        @NonNull
        public FileFormatStrategy build() {
            // The check runs here rather than in logPath(), so the setters can be called in any
            // order.
            if (logPath == null || logPath.length() == 0) {
                throw new IllegalStateException("logPath must be set");
            }
            return new FileFormatStrategy(this);
        }
    }
}

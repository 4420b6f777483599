/*
 * Static logging facade that passes every call to LogManager, either under the fixed LOG_TAG or
 * under a tag the caller gives. Calls log at verbose, debug, info, warn, error or wtf level, or
 * print JSON, XML or an object. init registers one file adapter and one console adapter with
 * LogManager. Each adapter's isLoggable reads its static flag on every call, so output can be
 * switched on or off at run time without registering the adapters again.
 */
package com.syridor.live.support;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.io.File;

public class AppLogger {
    /**
     * Set by init from enableLogFile and read by the file adapter on each log call.
     */
    public static boolean fileEnabled;
    /**
     * Starts false, so the console adapter rejects every message until setConsoleEnabled(true) is
     * called.
     */
    public static boolean consoleEnabled;

    public static final String LOG_TAG = "OUTSIDE";

    public static void setConsoleEnabled(boolean isEnable) {
        consoleEnabled = isEnable;
    }

    public static void verbose(@NonNull String message, @Nullable Object... args) {
        LogManager.withTag(LOG_TAG).verbose(message, args);
    }

    public static void info(@NonNull String message, @Nullable Object... args) {
        LogManager.withTag(LOG_TAG).info(message, args);
    }

    public static void error(@Nullable Throwable throwable, @NonNull String message, @Nullable Object... args) {
        LogManager.withTag(LOG_TAG).error(throwable, message, args);
    }

    public static void debug(@NonNull String message, @Nullable Object... args) {
        LogManager.withTag(LOG_TAG).debug(message, args);
    }

    public static void wtf(@NonNull String message, @Nullable Object... args) {
        LogManager.withTag(LOG_TAG).wtf(message, args);
    }

    /**
     * Despite its generic name, this logs at debug level under the given tag.
     */
    public static void logTagged(String tag, @NonNull String message, @Nullable Object... args) {
        LogManager.withTag(tag).debug(message, args);
    }

    public static void init(Application application, boolean enableLogFile) {
        fileEnabled = enableLogFile;
        // Log files go into a logger folder under the app's external cache directory, for example
        // cache/logger.
        String folder = application.getExternalCacheDir().getAbsolutePath();
        folder = folder + File.separatorChar + "logger";
        ConsoleFormatStrategy formatStrategy = ConsoleFormatStrategy.newBuilder()
                .showThreadInfo(false)
                .methodCount(0)
                .methodOffset(7)
                .tag(LOG_TAG)
                .build();
        FileFormatStrategy diskStrategy = FileFormatStrategy.newBuilder()
                .logPath(folder)
                .tag(LOG_TAG).build();
        // isLoggable ignores both priority and tag, and the flag decides alone. Because the flag
        // is read when each message is logged, changing it after init takes effect at once.
        LogManager.addLogAdapter(new FileLogAdapter(diskStrategy) {
            @Override
            public boolean isLoggable(int priority, @Nullable String tag) {
                return fileEnabled;
            }
        });
        LogManager.addLogAdapter(new ConsoleLogAdapter(formatStrategy) {
            @Override
            public boolean isLoggable(int priority, @Nullable String tag) {
                return consoleEnabled;
            }
        });
    }

    public static void xml(@Nullable String xml) {
        LogManager.withTag(LOG_TAG).printXml(xml);
    }

    public static void jsonTagged(String tag, @Nullable String json) {
        LogManager.withTag(tag).printJson(json);
    }

    /**
     * Same as debug: logs at debug level under LOG_TAG.
     */
    public static void log(@NonNull String message, @Nullable Object... args) {
        LogManager.withTag(LOG_TAG).debug(message, args);
    }

    public static void verboseTagged(String tag, @NonNull String message, @Nullable Object... args) {
        LogManager.withTag(tag).verbose(message, args);
    }

    public static void errorTagged(String tag, @Nullable Throwable throwable, @NonNull String message, @Nullable Object... args) {
        LogManager.withTag(tag).error(throwable, message, args);
    }

    public static void debugTagged(String tag, @NonNull String message, @Nullable Object... args) {
        LogManager.withTag(tag).debug(message, args);
    }

    public static void warnTagged(String tag, @NonNull String message, @Nullable Object... args) {
        LogManager.withTag(tag).warn(message, args);
    }

    public static void infoTagged(String tag, @NonNull String message, @Nullable Object... args) {
        LogManager.withTag(tag).info(message, args);
    }

    public static void json(@Nullable String json) {
        LogManager.withTag(LOG_TAG).printJson(json);
    }

    public static void wtfTagged(String tag, @NonNull String message, @Nullable Object... args) {
        LogManager.withTag(tag).wtf(message, args);
    }

    /** Logs one line of text (the outside features' logs). */
    public static void print(@Nullable String message) {
        LogManager.withTag(LOG_TAG).printObject(message);
    }

    public static void object(@Nullable Object object) {
        LogManager.withTag(LOG_TAG).printObject(object);
    }

    public static void objectTagged(String tag, @Nullable Object object) {
        LogManager.withTag(tag).printObject(object);
    }

    public static void xmlTagged(String tag, @Nullable String xml) {
        LogManager.withTag(tag).printXml(xml);
    }

    public static void warn(@NonNull String message, @Nullable Object... args) {
        LogManager.withTag(LOG_TAG).warn(message, args);
    }
}

package com.syridor.common;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.syridor.live.support.ConsoleFormatStrategy;
import com.syridor.live.support.ConsoleLogAdapter;
import com.syridor.live.support.FileFormatStrategy;
import com.syridor.live.support.FileLogAdapter;
import com.syridor.live.support.LogManager;

import java.io.File;

/**
 * Static front for LogManager. Plain methods log under TAG; the *Tagged variants take the tag from
 * the caller. init registers the file and console adapters.
 */
public class Logger {

    public static final String TAG = "tpVideo";

    /**
     * 设置日志的开关
     */
    public static final String LOG_SWITCH_KEY = "LOG_SWITCH";

    /**
     * Read by the file adapter on every log call, so setEnabled turns file output on or off at
     * runtime.
     */
    public static boolean enabled = false;

    /**
     * Only set by init. Neither adapter reads it.
     */
    public static boolean fileLogEnabled = false;

    public static void setEnabled(boolean isEnable) {
        Logger.enabled = isEnable;
    }

    /**
     * Send a debug log message.
     *
     * @param message The message you would like logged.
     * @param args    Arguments referenced by format specifiers in the message.
     */
    public static void debug(@NonNull final String message, @Nullable final Object... args) {
        LogManager.withTag(TAG).debug(message, args);
    }

    /**
     * Send a warn log message.
     *
     * @param message The message you would like logged.
     * @param args    Arguments referenced by format specifiers in the message.
     */
    public static void warn(@NonNull final String message, @Nullable final Object... args) {
        LogManager.withTag(TAG).warn(message, args);
    }

    /**
     * Send an error log message and log the exception.
     *
     * @param throwable The throwable to be logged
     * @param message   The message you would like logged.
     * @param args      Arguments referenced by format specifiers in the message.
     */
    public static void error(@Nullable final Throwable throwable, @NonNull final String message, @Nullable final Object... args) {
        // throwable may be null, giving a plain error message.
        LogManager.withTag(TAG).error(throwable, message, args);

    }

    /**
     * Send an info log message.
     *
     * @param message The message you would like logged.
     * @param args    Arguments referenced by format specifiers in the message.
     */
    public static void info(@NonNull final String message, @Nullable final Object... args) {
        LogManager.withTag(TAG).info(message, args);
    }

    /**
     * Send a verbose log message.
     *
     * @param message The message you would like logged.
     * @param args    Arguments referenced by format specifiers in the message.
     */
    public static void verbose(@NonNull final String message, @Nullable final Object... args) {
        LogManager.withTag(TAG).verbose(message, args);
    }

    /**
     * The same as wtf, but under the caller's tag instead of TAG.
     */
    public static void wtfTagged(String tag, @NonNull final String message, @Nullable final Object... args) {
        LogManager.withTag(tag).wtf(message, args);
    }

    /**
     * The two adapters use different switches. File output follows Logger.enabled at each call,
     * while console output is fixed by isEnableLogger as passed here.
     */
    public static void init(Application application, boolean isEnableLogger) {
        fileLogEnabled = isEnableLogger;
        // Log files go in a "tpLogger" folder under the app's external cache directory.
        final String filePath = application.getExternalCacheDir().getAbsolutePath() + File.separatorChar
                + "tpLogger";

        // methodCount 0 keeps stack frames out of console lines. The tag is the same text as TAG.
        ConsoleFormatStrategy formats = ConsoleFormatStrategy.newBuilder()
                .showThreadInfo(false)
                .methodCount(0)
                .methodOffset(7)
                .tag("tpVideo")
                .build();
        FileFormatStrategy config = FileFormatStrategy.newBuilder()
                .logPath(filePath)
                .tag("tpVideo")
                .build();
        // Ignores priority and tag, so when enabled every level is written to file.
        LogManager.addLogAdapter(new FileLogAdapter(config) {
            @Override
            public boolean isLoggable(int priority, @Nullable String tag) {
                return Logger.enabled;
            }
        });
        // Captures isEnableLogger at init time. Later setEnabled calls don't affect console
        // output.
        LogManager.addLogAdapter(new ConsoleLogAdapter(formats){
            @Override
            public boolean isLoggable(int priority, @Nullable String tag) {
                return isEnableLogger;
            }
        });
    }

    public static void printXml(@Nullable final String xml) {
        LogManager.withTag(TAG).printXml(xml);
    }

    public static void printJsonTagged(String tag, @Nullable final String json) {
        LogManager.withTag(tag).printJson(json);
    }

    /**
     * What a Terrible Failure: Report a condition that should never happen.
     *
     * @param message The message you would like logged.
     * @param args    Arguments referenced by format specifiers in the message.
     */
    public static void wtf(@NonNull final String message, @Nullable final Object... args) {
        LogManager.withTag(TAG).wtf(message, args);
    }

    /**
     * Send a debug log message.
     *
     * @param message The message you would like logged.
     * @param args    Arguments referenced by format specifiers in the message.
     */
    public static void debugTagged(String tag, @NonNull final String message, @Nullable final Object... args) {
        LogManager.withTag(tag).debug(message, args);
    }

    /**
     * Send an error log message and log the exception.
     *
     * @param throwable The throwable to be logged
     * @param message   The message you would like logged.
     * @param args      Arguments referenced by format specifiers in the message.
     */
    public static void errorTagged(String tag, @Nullable final Throwable throwable, @NonNull final String message, @Nullable final Object... args) {
        LogManager.withTag(tag).error(throwable, message, args);
    }

    /**
     * Send an info log message.
     *
     * @param message The message you would like logged.
     * @param args    Arguments referenced by format specifiers in the message.
     */
    public static void infoTagged(String tag, @NonNull final String message, @Nullable final Object... args) {
        LogManager.withTag(tag).info(message, args);
    }

    /**
     * Send a fatal log message.
     *
     * @param message The message you would like logged.
     * @param args    Arguments referenced by format specifiers in the message.
     */
    public static void fatalTagged(String tag, @NonNull final String message, @Nullable final Object... args) {
        LogManager.withTag(tag).fatal(message, args);
    }

    /**
     * Send a warn log message.
     *
     * @param message The message you would like logged.
     * @param args    Arguments referenced by format specifiers in the message.
     */
    public static void warnTagged(String tag, @NonNull final String message, @Nullable final Object... args) {
        LogManager.withTag(tag).warn(message, args);
    }

    public static void printJson(@Nullable final String json) {
        LogManager.withTag(TAG).printJson(json);
    }

    /**
     * Send a verbose log message.
     *
     * @param message The message you would like logged.
     * @param args    Arguments referenced by format specifiers in the message.
     */
    public static void verboseTagged(String tag, @NonNull final String message, @Nullable final Object... args) {
        LogManager.withTag(tag).verbose(message, args);
    }

    public static void printObject(@Nullable Object object) {
        LogManager.withTag(TAG).printObject(object);
    }

    public static void printObjectTagged(String tag, @Nullable Object object) {
        LogManager.withTag(tag).printObject(object);
    }

    public static void printXmlTagged(String tag, @Nullable final String xml) {
        LogManager.withTag(tag).printXml(xml);
    }

    /**
     * Send a fatal log message.
     *
     * @param message The message you would like logged.
     * @param args    Arguments referenced by format specifiers in the message.
     */
    public static void fatal(@NonNull final String message, @Nullable final Object... args) {
        LogManager.withTag(TAG).fatal(message, args);
    }
}

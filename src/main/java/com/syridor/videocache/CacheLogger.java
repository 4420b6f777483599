/*
 * Thin wrapper over the Android log that prefixes every tag with "videocache_" and drops all
 * output while the shared static enabled flag is false. Instances are made only through create.
 * The formatted variants use String.format with Locale.US so numbers render the same on every
 * device, and the throwable variants append the stack trace on a new line.
 */
package com.syridor.videocache;

import android.util.Log;

import java.util.Locale;

public class CacheLogger {
    /**
     * Shared by every instance and checked on each call, so clearing it silences all loggers at
     * once.
     */
    public static boolean enabled = true;

    public static CacheLogger create(String tag) {
        // Example: create("ProxyQueue") logs under the tag videocache_ProxyQueue.
        return new CacheLogger("videocache_" + tag);
    }

    public void debug(String message) {
        if (enabled) {
            Log.d(this.tag, message);
        }
    }

    public void warn(String message) {
        if (enabled) {
            Log.w(this.tag, message);
        }
    }

    public void warnWithThrowable(String message, Throwable throwable) {
        if (enabled) {
            Log.w(this.tag, message + "\n" + Log.getStackTraceString(throwable));
        }
    }

    public void info(String format, Object... args) {
        if (enabled) {
            Log.i(this.tag, String.format(Locale.US, format, args));
        }
    }

    public void verbose(String message) {
        if (enabled) {
            Log.v(this.tag, message);
        }
    }

    public void debugFormatted(String format, Object... args) {
        if (enabled) {
            Log.d(this.tag, String.format(Locale.US, format, args));
        }
    }

    public void verboseFormatted(String format, Object... args) {
        if (enabled) {
            Log.v(this.tag, String.format(Locale.US, format, args));
        }
    }

    public void assertFormatted(String format, Object... args) {
        if (enabled) {
            // Priority 7 is Log.ASSERT in the Android log API, the highest level.
            Log.println(7, this.tag, String.format(Locale.US, format, args));
        }
    }

    public void errorWithThrowable(String message, Throwable throwable) {
        if (enabled) {
            Log.e(this.tag, message + "\n" + Log.getStackTraceString(throwable));
        }
    }

    public void error(String format, Object... args) {
        if (enabled) {
            Log.e(this.tag, String.format(Locale.US, format, args));
        }
    }

    public void debugWithThrowable(String message, Throwable throwable) {
        if (enabled) {
            Log.d(this.tag, message + "\n" + Log.getStackTraceString(throwable));
        }
    }

    /**
     * Package-private and not final, so code in the same package can read or replace the tag after
     * creation.
     */
    String tag;

    private CacheLogger(String tag) {
        this.tag = tag;
    }

    public void warnFormatted(String format, Object... args) {
        if (enabled) {
            Log.w(this.tag, String.format(Locale.US, format, args));
        }
    }

    public void infoMessage(String message) {
        if (enabled) {
            Log.i(this.tag, message);
        }
    }

    public void errorMessage(String message) {
        if (enabled) {
            Log.e(this.tag, message);
        }
    }
}

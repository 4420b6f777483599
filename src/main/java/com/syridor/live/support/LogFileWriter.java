/*
 * Every public entry point builds a target File and ends in write, which creates missing parent
 * folders, stamps the entry with the current time and writes it as UTF-8, either appending or
 * replacing. write is synchronized on the class, so entries from different threads, writeAsync's
 * workers included, never interleave inside a file. A null target, a folder that cannot be created
 * or a null logDirectory drops the entry without an error.
 */
package com.syridor.live.support;

import android.content.Context;
import android.util.Log;

import com.syridor.common.AppUtils;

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
 * Writes log text to files. Each entry is one line "time tag: message". Write failures are logged
 * to logcat and otherwise ignored, so logging never breaks the caller.
 */
public final class LogFileWriter {
    /**
     * Root of the log files: "log" under the app's files directory, fixed when this class is first
     * used. Null when no application context exists yet; writes are then dropped.
     */
    public static String logDirectory = defaultDirectory();

    private static final String TAG = "LogFileWriter";

    private LogFileWriter() {
    }

    private static String defaultDirectory() {
        Context context = AppContext.getContext();
        if (context == null) {
            // AppContext is tried first; AppUtils.application covers the case where it has not
            // been set yet.
            context = AppUtils.application;
        }
        if (context == null || context.getFilesDir() == null) {
            return null;
        }
        return new File(context.getFilesDir(), "log").getAbsolutePath();
    }

    /**
     * Writes on a TaskRunner worker to directory/filename, appending or replacing the file.
     */
    public static void writeAsync(final String tag, final String message, final String directory,
                                  final String filename, final boolean append) {
        TaskRunner.execute(new Runnable() {
            @Override
            public void run() {
                // The file is resolved on the worker too, so a null directory is dropped there
                // without reaching the caller.
                write(target(directory, filename), tag, message, append);
            }
        });
    }

    /**
     * Replaces directory/filename with this entry. With a null filename, directory is the whole
     * file path.
     */
    public static void writeToPath(String tag, String message, String directory, String filename) {
        // Example: "logs/a.txt" with a null filename writes the same file as "logs" with "a.txt".
        write(target(directory, filename), tag, message, false);
    }

    /**
     * Adds this entry at the end of path/filename.
     */
    public static void writeAt(String tag, String message, String path, String filename) {
        write(target(path, filename), tag, message, true);
    }

    /**
     * Adds this entry to today's general log, logDirectory/log_yyyy-MM-dd.txt.
     */
    public static void append(String tag, String message) {
        if (logDirectory == null) {
            return;
        }
        write(new File(logDirectory, "log_" + DateStamp.now() + ".txt"), tag, message, true);
    }

    private static File target(String directory, String filename) {
        // A null directory means no target, which write treats as nothing to do, even when
        // filename is set.
        if (directory == null) {
            return null;
        }
        return filename == null ? new File(directory) : new File(directory, filename);
    }

    private static synchronized void write(File file, String tag, String message, boolean append) {
        if (file == null) {
            return;
        }
        File parent = file.getParentFile();
        // Folders are made only when missing; if mkdirs fails the entry is dropped after a
        // warning.
        if (parent != null && !parent.exists() && !parent.mkdirs()) {
            Log.w(TAG, "cannot create " + parent);
            return;
        }
        // A new SimpleDateFormat per call, since that class keeps internal state and must not be
        // shared between threads.
        String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US).format(new Date());
        Writer writer = null;
        try {
            // With append false the file is truncated, so it then holds only this entry.
            writer = new OutputStreamWriter(new FileOutputStream(file, append), StandardCharsets.UTF_8);
            writer.write(time + " " + tag + ": " + message + "\n");
        } catch (IOException e) {
            Log.w(TAG, "cannot write " + file, e);
        } finally {
            if (writer != null) {
                try {
                    // close also flushes the text to the file; a failure here is ignored.
                    writer.close();
                } catch (IOException ignored) {
                }
            }
        }
    }
}

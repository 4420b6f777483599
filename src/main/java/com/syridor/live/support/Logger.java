/*
 * Sends log messages to Android logcat and to log files, with an optional suffix naming the
 * calling frame and thread. Every logcat method returns at once when the static enabled flag is
 * false. That flag starts from LibraryConfig.debugEnabled but is public and can be changed at
 * runtime. The async writers hand work to TaskRunner, build a per-category directory under
 * LogFileWriter.logDirectory with a DateStamp.now() subfolder and a timestamped file name, then
 * call LogFileWriter.writeAsync. Those file writes do not depend on enabled; only their logcat
 * echo does, and logFile and errorFile skip writing when it is false.
 */
package com.syridor.live.support;

import android.text.format.Time;
import android.util.Log;

import com.ralrobex.library.LibraryConfig;

import java.io.File;
import java.util.Random;

public  class Logger {

    /**
     * Checked at the top of each logcat method and by logFile and errorFile; the other file
     * writers ignore it.
     */
    public static  boolean enabled = LibraryConfig.debugEnabled;

    /**
     * Category folder names under LogFileWriter.logDirectory; the get...LogFile methods expose the
     * three private ones as File objects.
     */
    private static final String jsonSyntaxLogName = "json_syntax_exception_log";
    public static final String eventLogName = "event_log";
    public static final String errorLogName = "error_log";
    private static final String magicianErrorLogName = "magician_error_log";
    private static final String magicianEventLogName = "magician_event_log";

    //////////////////////////////////////////////////////////////////////////////////////////
    //LOGCAT

    public static void debug(String tag, Object message) {
        // Always passes false, so the message goes out without the caller suffix; call debugDetail
        // with true to get it.
        debugDetail(tag, message, false);
    }

    public static void debugDetail(String tag, Object message, boolean showDetail) {
        if (!enabled) return;
        // String.valueOf turns a null message into the text null instead of throwing.
        Log.d(tag, formatWithDetail(String.valueOf(message), showDetail));
    }

    public static void debugFormatted(final String tag, final String message, final Object... formatArgs){
        if (!enabled) return;
        // A call with no format arguments gives an empty array, not null, so String.format still
        // runs and a literal percent sign in message must be written as %%; only an explicit null
        // array skips formatting.
        String formattedString = formatArgs != null ? String.format(message, formatArgs) : message;
        Log.d(tag, formatWithDetail(formattedString, false));
    }

    public static void debugCaller(Object message) {
        debugCallerDetail(message, false);
    }

    public static void debugCallerDetail(Object message, boolean showDetail) {
        if (!enabled) return;
        // The Caller variants take their tag from AppContext.getTag() instead of a parameter.
        Log.d(AppContext.getTag(), formatWithDetail(String.valueOf(message), showDetail));
    }

    public static void info(String tag, Object message) {
        infoDetail(tag, message, false);
    }

    public static void infoDetail(String tag, Object message, boolean showDetail) {
        if (!enabled) return;
        Log.i(tag, formatWithDetail(String.valueOf(message), showDetail));
    }

    public static void infoFormatted(final String tag, final String message, final Object... formatArgs){
        if (!enabled) return;
        String formattedString = formatArgs != null ? String.format(message, formatArgs) : message;
        Log.i(tag, formatWithDetail(formattedString, false));
    }

    public static void infoCaller(Object message) {
        infoCallerDetail(message, false);
    }

    public static void infoCallerDetail(Object message, boolean showDetail) {
        if (!enabled) return;
        Log.i(AppContext.getTag(), formatWithDetail(String.valueOf(message), showDetail));
    }


    public static void verbose(String tag, Object message) {
        verboseDetail(tag, message, false);
    }

    public static void verboseDetail(String tag, Object message, boolean showDetail) {
        if (!enabled) return;
        Log.v(tag, formatWithDetail(String.valueOf(message), showDetail));
    }

    public static void verboseFormatted(final String tag, final String message, final Object... formatArgs){
        if (!enabled) return;
        String formattedString = formatArgs != null ? String.format(message, formatArgs) : message;
        Log.v(tag, formatWithDetail(formattedString, false));
    }

    /**
     * Behaves exactly like verboseFormatted.
     */
    public static void verboseFormattedLocal(final String tag, final String message, final Object... formatArgs){
        if (!enabled) return;
        String formattedString = formatArgs != null ? String.format(message, formatArgs) : message;
        Log.v(tag,formatWithDetail(formattedString, false));
    }

    public static void verboseCaller(Object message) {
        verboseCallerDetail(message, false);
    }

    public static void verboseCallerDetail(Object message, boolean showDetail) {
        if (!enabled) return;
        Log.v(AppContext.getTag(), formatWithDetail(String.valueOf(message), showDetail));
    }

    public static void error(String tag, Object message) {
        errorDetail(tag, message, false);
    }

    public static void errorDetail(String tag, Object message, boolean showDetail) {
        if (!enabled) return;
        Log.e(tag, formatWithDetail(String.valueOf(message), showDetail));
    }

    /**
     * Unlike the other formatted methods, this skips formatWithDetail and appends two spaces plus
     * the throwable's stack trace text.
     */
    public static void errorFormatted(String tag, Throwable throwable, String message, Object... formatArgs) {
        if (!enabled) return;
        String formatted = formatArgs != null ? String.format(message, formatArgs) : message;
        // The result is null only when message and formatArgs are both null; an empty prefix keeps
        // the output from starting with the text null.
        formatted = formatted != null ? formatted : "";
        Log.e(tag, formatted + "  " + Log.getStackTraceString(throwable));
    }

    public static void errorCaller(Object message) {
        errorCallerDetail(message, false);
    }

    public static void errorCallerDetail(Object message, boolean showDetail) {
        if (!enabled) return;
        Log.e(AppContext.getTag(), formatWithDetail(String.valueOf(message), showDetail));
    }

    public static void errorStack(String tag, Throwable throwable) {
        if (!enabled) return;
        // Logs only the stack trace text with no message; Log.getStackTraceString returns an empty
        // string for a null throwable.
        final String stackTrace = Log.getStackTraceString(throwable);
        Log.e(tag, stackTrace);
    }

    public static void warn(String tag, Object message) {
        warnDetail(tag, message, false);
    }

    public static void warnDetail(String tag, Object message, boolean showDetail) {
        if (!enabled) return;
        Log.w(tag, formatWithDetail(String.valueOf(message), showDetail));
    }

    public static void warnFormatted(final String tag, final String message, final Object... formatArgs){
        if (!enabled) return;
        String formattedString = formatArgs != null ? String.format(message, formatArgs) : message;
        Log.w(tag, formatWithDetail(formattedString, false));
    }

    public static void warnCaller(Object message) {
        warnCallerDetail(message, false);
    }

    public static void warnCallerDetail(Object message, boolean showDetail) {
        if (!enabled) return;
        Log.w(AppContext.getTag(), formatWithDetail(String.valueOf(message), showDetail));
    }

    public static void debugThrowable(String tag, Object message, Throwable throwable) {
        debugThrowableDetail(tag, message, throwable, false);
    }

    public static void debugThrowableDetail(String tag, Object message, Throwable throwable, boolean showDetail) {
        if (!enabled) return;
        // Passing the throwable as the third Log argument makes logcat print its stack trace after
        // the message.
        Log.d(tag, formatWithDetail(String.valueOf(message), showDetail), throwable);
    }

    public static void infoThrowable(String tag, Object message, Throwable throwable) {
        infoThrowableDetail(tag, message, throwable, false);
    }

    public static void infoThrowableDetail(String tag, Object message, Throwable throwable, boolean showDetail) {
        if (!enabled) return;
        Log.i(tag, formatWithDetail(String.valueOf(message), showDetail), throwable);
    }


    public static void verboseThrowable(String tag, Object message, Throwable throwable) {
        verboseThrowableDetail(tag, message, throwable, false);
    }

    public static void verboseThrowableDetail(String tag, Object message, Throwable throwable, boolean showDetail) {
        if (!enabled) return;
        Log.v(tag, formatWithDetail(String.valueOf(message), showDetail), throwable);
    }

    public static void errorThrowable(String tag, Object message, Throwable throwable) {
        errorThrowableDetail(tag, message, throwable, false);
    }

    public static void errorThrowableDetail(String tag, Object message, Throwable throwable, boolean showDetail) {
        if (!enabled) return;
        Log.e(tag, formatWithDetail(String.valueOf(message), showDetail), throwable);
    }

    public static void warnThrowable(String tag, Object message, Throwable throwable) {
        warnThrowableDetail(tag, message, throwable, false);
    }

    public static void warnThrowableDetail(String tag, Object message, Throwable throwable, boolean showDetail) {
        if (!enabled) return;
        Log.w(tag, formatWithDetail(String.valueOf(message), showDetail), throwable);
    }

    // Appends the calling class, method, file, line and the current thread name to the message
    private static String formatWithDetail(String message, boolean showDetail) {
        // Returning early avoids capturing a stack trace when no detail is wanted.
        if (!showDetail) return message;

        StackTraceElement[] stackTraceElements = Thread.currentThread().getStackTrace();
        // Index 4 is a fixed call depth, so the frame reported depends on how many Logger methods
        // sit between the real caller and this one. A direct xxxDetail(..., true) call and the
        // async runnables reach here through different chains, and adding or removing a wrapper
        // level changes which frame is named.
        StackTraceElement stackTraceElement = stackTraceElements[4];
        String fileName = stackTraceElement.getFileName();
        String traceElementMethodName = stackTraceElement.getMethodName();
        String className = stackTraceElement.getClassName();
        int lineNumber = stackTraceElement.getLineNumber();
        String methodName = className + "." + traceElementMethodName;

        return String.format(
                "%s\n\r%s",
                message,
                methodName + "(" + fileName + ":" + lineNumber + ") / Thread:" + Thread.currentThread().getName());
    }

    ////////////////////////////////////////////////
    //EVENT WRITE

    public static void logEventAsyncDetail(final String tag, final Object logMessage, final boolean showDetail) {
        // The path and name are built inside the runnable, so the timestamp is when TaskRunner
        // runs it, not when this method was called.
        TaskRunner.execute(new Runnable() {
            public void run() {
                // The DateStamp.now() value becomes a subfolder under the category folder; the
                // variable is then reused for the file name.
                String filename = DateStamp.now();
                String directory = LogFileWriter.logDirectory + File.separator + Logger.eventLogName + File.separator + filename;
                Time now = new Time();
                now.setToNow();
                // The name is error_, then the time as %Y-%m-%d_%H:%M:%S, then a random number
                // from 0 to 9999 with no separator, then .txt. The random suffix makes a clash
                // between two writes in the same second unlikely but not impossible. Event files
                // use the error_ prefix too.
                filename = ("error_" + now.format("%Y-%m-%d_%H:%M:%S") + new Random().nextInt(10000) + ".txt");
                // The file write happens whether or not enabled is set.
                LogFileWriter.writeAsync(tag, formatWithDetail(String.valueOf(logMessage), showDetail), directory, filename, false);
                // Echoes the raw message to logcat at info level, without the caller suffix even
                // when showDetail is true.
                if(enabled) info(tag, logMessage);
            }
        });
    }

    public static void logEventAsync(final String tag, final Object logMessage) {
        logEventAsyncDetail(tag, logMessage, false);
    }

    ////////////////////////////////////////////////
    //ERROR FILE WRITE

    public static void logErrorAsyncDetail(final String tag, final Object logMessage, final boolean showDetail) {
        // Same steps as logEventAsyncDetail, but under the error_log category folder.
        TaskRunner.execute(new Runnable() {
            public void run() {
                String filename = DateStamp.now();

                String directory = LogFileWriter.logDirectory + File.separator + Logger.errorLogName + File.separator + filename;

                Time now = new Time();
                now.setToNow();
                filename = ("error_" + now.format("%Y-%m-%d_%H:%M:%S") + new Random().nextInt(10000) + ".txt");
                LogFileWriter.writeAsync(tag, formatWithDetail(String.valueOf(logMessage), showDetail), directory, filename, false);
                if(enabled) info(tag, logMessage);

            }
        });
    }

    public static void logErrorAsync(final String tag, final Object logMessage) {
        logErrorAsyncDetail(tag, logMessage, false);
    }

    ////////////////////////////////////////////////
    //JSON SYNTAX ERROR

    public static void logJsonSyntaxAsync(final String tag, final String logMessage){
        // Same path and name scheme under the JSON syntax folder; the message is written as given,
        // without formatWithDetail, and nothing goes to logcat.
        TaskRunner.execute(new Runnable() {
            public void run() {
                String filename = DateStamp.now();

                String directory = LogFileWriter.logDirectory + File.separator + Logger.jsonSyntaxLogName + File.separator + filename;

                Time now = new Time();
                now.setToNow();
                filename = ("error_" + now.format("%Y-%m-%d_%H:%M:%S") + new Random().nextInt(10000) + ".txt");
                LogFileWriter.writeAsync(tag, logMessage, directory, filename, false);
            }
        });
    }

    ///////////////////////////////////////////////
    //FILE WRITING

    public static void writeToFileDetail(String tag, Object message, String directory, String filename, boolean showDetail) {
        // Calls LogFileWriter.writeToPath on the calling thread, with no TaskRunner hop, and does
        // not check enabled.
        LogFileWriter.writeToPath(tag, formatWithDetail(String.valueOf(message), showDetail), directory, filename);
    }

    public static void writeToFile(String tag, Object message, String directory, String filename) {
        writeToFileDetail(tag, message, directory, filename, false);
    }

    public static void writeFileDetail(String tag, Object message, String fullPath, boolean showDetail) {
        // fullPath goes in the directory argument with a null file name.
        LogFileWriter.writeToPath(tag, formatWithDetail(String.valueOf(message), showDetail), fullPath, null);
    }

    public static void writeFile(String tag, Object message, String fullPath) {
        writeFileDetail(tag, message, fullPath, false);
    }

    public static void writeFileAtDetail(String tag, Object message, String path, String filename, boolean showDetail) {
        // Uses LogFileWriter.writeAt instead of writeToPath; enabled is not checked.
        LogFileWriter.writeAt(tag, formatWithDetail(String.valueOf(message), showDetail), path, filename);
    }

    public static void writeFileAt(String tag, Object message, String path, String filename) {
        writeFileAtDetail(tag, message, path, filename, false);
    }


    public static void logFileDetail(String tag, Object message, boolean showDetail) {
        // Unlike appendToFileDetail, this append is skipped entirely when enabled is false.
        if(!enabled) return;
        LogFileWriter.append(tag, formatWithDetail(String.valueOf(message), showDetail));
    }

    public static void logFile(String tag, Object message) {
        logFileDetail(tag, message, false);
    }

    public static void errorFileDetail(Object message, boolean showDetail) {
        if(!enabled) return;
        // Calls the same LogFileWriter.append as logFile, with the tag taken from
        // AppContext.getTag().
        String tag = AppContext.getTag();
        LogFileWriter.append(tag, formatWithDetail(String.valueOf(message), showDetail));
    }

    public static void errorFile(Object message) {
        errorFileDetail(message, false);
    }

    public static void appendToFileDetail(String tag, Object message, boolean showDetail) {
        // Appends regardless of enabled.
        LogFileWriter.append(tag, formatWithDetail(String.valueOf(message), showDetail));
    }

    public static void appendToFile(String tag, Object message) {
        appendToFileDetail(tag, message, false);
    }

    ///////////////////////////////////////////////
    //MAGICIAN

    public static void logMagicianErrorAsync(final String tag, final Object logMessage) {
        // Same scheme under the magician error folder; the message is written raw, without the
        // caller suffix.
        TaskRunner.execute(new Runnable() {
            public void run() {

                String filename = DateStamp.now();
                String directory = LogFileWriter.logDirectory + File.separator + Logger.magicianErrorLogName + File.separator + filename;
                Time now = new Time();
                now.setToNow();
                filename = ("error_" + now.format("%Y-%m-%d_%H:%M:%S") + new Random().nextInt(10000) + ".txt");
                LogFileWriter.writeAsync(tag, String.valueOf(logMessage), directory, filename, false);
                if(enabled) info(tag, logMessage);


            }
        });
    }

    /**
     * Same scheme under the magician event folder; the message is written raw and echoed to logcat
     * only when enabled.
     */
    public static void reportMagicianEvent(final String tag, final Object logMessage) {
        TaskRunner.execute(new Runnable() {
            public void run() {
                String filename = DateStamp.now();
                String directory = LogFileWriter.logDirectory + File.separator + Logger.magicianEventLogName + File.separator + filename;
                Time now = new Time();
                now.setToNow();
                filename = ("error_" + now.format("%Y-%m-%d_%H:%M:%S") + new Random().nextInt(10000) + ".txt");
                LogFileWriter.writeAsync(tag, String.valueOf(logMessage), directory, filename, false);
                if(enabled) info(tag, logMessage);
            }
        });
    }

    public static File getJsonSyntaxLogFile() {
        // Returns the category folder itself, the parent of the dated subfolders, not one log
        // file; constructing the File creates nothing on disk.
        return new File(LogFileWriter.logDirectory + File.separator + jsonSyntaxLogName);
    }

    public static File getMagicianErrorLogFile() {
        return new File(LogFileWriter.logDirectory + File.separator + magicianErrorLogName);
    }

    public static File getMagicianEventLogFile() {
        return new File(LogFileWriter.logDirectory + File.separator + magicianEventLogName);
    }



}

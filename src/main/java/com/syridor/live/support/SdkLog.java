/*
 * Static helpers for SDK diagnostics: turning a throwable into stack-trace text, printing a trace
 * only when debugEnabled is set, and fixed version and channel strings.
 */
package com.syridor.live.support;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.net.UnknownHostException;

public final class SdkLog {
    private static boolean debugEnabled;

    public static void logDebug(String msg) {

    }



    public static void logInfo(String msg) {

    }



    /**
     * Walks the whole cause chain; if any cause is an UnknownHostException it returns an empty
     * string, otherwise the full trace. th must be non-null.
     */
    public static String getStackTraceText(Throwable th) {
        Throwable current = th;
        while (current != null) {
            if (current instanceof UnknownHostException) {
                return "";
            }

            current = current.getCause();
        }

        StringWriter stringWriter = new StringWriter();
        th.printStackTrace(new PrintWriter(stringWriter));
        return stringWriter.toString();
    }

    public static void printStackTrace(Throwable tx) {
        try {
            // Prints only when debugEnabled is set; any exception raised while printing is
            // swallowed.
            if (debugEnabled) {
                tx.printStackTrace();
            }
        } catch (Exception e) {
        }
    }

    public static String getSdkVersion() {
        return "1.3.2.27.5ae6602d";
    }

    public static String getAdChannel() {

        return "AD_AND";
    }
}

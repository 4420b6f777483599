/*
 * Turns a level call into one text passed to every adapter. log formats the message with its
 * arguments, appends a stack trace when one is given, and passes the result with the printer's tag
 * to LogManager.dispatch. print does the same for ready-made text from the JSON, XML and object
 * helpers. log returns before formatting when no adapter is registered, while the helpers parse
 * first and check only at the end.
 */
package com.syridor.live.support;

import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.StringReader;
import java.io.StringWriter;
import java.util.Arrays;
import java.util.IllegalFormatException;

import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.stream.StreamResult;
import javax.xml.transform.stream.StreamSource;

/**
 * What LogManager.withTag returns: the level methods for one tag. Levels map to android.util.Log
 * priorities; wtf and fatal both use Log.ASSERT. printJson, printXml and printObject log at
 * Log.DEBUG, or at Log.ERROR when the text can't be parsed.
 */
public final class LogPrinter {

    private static final int JSON_INDENT = 2;

    /**
     * Passed unchanged to every adapter and may be null.
     */
    @Nullable
    private final String tag;

    LogPrinter(@Nullable String tag) {
        this.tag = tag;
    }

    /**
     * Each level method passes its Log priority and a null throwable to log; only error can attach
     * a throwable.
     */
    public void verbose(@NonNull String message, @Nullable Object... args) {
        log(Log.VERBOSE, null, message, args);
    }

    public void debug(@NonNull String message, @Nullable Object... args) {
        log(Log.DEBUG, null, message, args);
    }

    public void info(@NonNull String message, @Nullable Object... args) {
        log(Log.INFO, null, message, args);
    }

    public void warn(@NonNull String message, @Nullable Object... args) {
        log(Log.WARN, null, message, args);
    }

    /**
     * A null throwable gives a plain error line; otherwise its stack trace follows the message.
     */
    public void error(@Nullable Throwable throwable, @NonNull String message, @Nullable Object... args) {
        log(Log.ERROR, throwable, message, args);
    }

    public void wtf(@NonNull String message, @Nullable Object... args) {
        log(Log.ASSERT, null, message, args);
    }

    public void fatal(@NonNull String message, @Nullable Object... args) {
        log(Log.ASSERT, null, message, args);
    }

    /**
     * Pretty-prints a JSON object or array with an indent of 2.
     */
    public void printJson(@Nullable String json) {
        // Whitespace-only text counts as empty and logs a debug notice rather than an error.
        if (json == null || json.trim().length() == 0) {
            print(Log.DEBUG, "Empty/Null json content");
            return;
        }
        String text = json.trim();
        try {
            // The first non-blank character chooses the parser. Text starting with anything else,
            // such as a bare number "42", skips both branches and is reported as invalid.
            if (text.startsWith("{")) {
                print(Log.DEBUG, new JSONObject(text).toString(JSON_INDENT));
                return;
            }
            if (text.startsWith("[")) {
                print(Log.DEBUG, new JSONArray(text).toString(JSON_INDENT));
                return;
            }
        } catch (JSONException e) {
            // falls through to the invalid line below
        }
        // The untrimmed input is echoed, so the logged text is exactly what was passed.
        print(Log.ERROR, "Invalid Json: " + json);
    }

    /**
     * Pretty-prints an XML document with an indent of 2.
     */
    public void printXml(@Nullable String xml) {
        if (xml == null || xml.trim().length() == 0) {
            print(Log.DEBUG, "Empty/Null xml content");
            return;
        }
        try {
            StringWriter writer = new StringWriter();
            // An identity transform (no stylesheet) re-serializes the parsed document; only the
            // output properties change its layout.
            Transformer transformer = TransformerFactory.newInstance().newTransformer();
            transformer.setOutputProperty(OutputKeys.INDENT, "yes");
            // This extension key sets the indent width; OutputKeys.INDENT alone only switches
            // indenting on.
            transformer.setOutputProperty("{http://xml.apache.org/xslt}indent-amount", "2");
            transformer.transform(new StreamSource(new StringReader(xml.trim())), new StreamResult(writer));
            // The declaration comes out on the same line as the root element.
            print(Log.DEBUG, trimEnd(writer.toString().replaceFirst("\\?><", "?>\n<")));
        } catch (TransformerException | IllegalArgumentException e) {
            // A failure in either parsing or setup logs the raw input at Log.ERROR.
            print(Log.ERROR, "Invalid xml: " + xml);
        }
    }

    /**
     * Logs String.valueOf(object); arrays, nested ones included, are printed element by element.
     */
    public void printObject(@Nullable Object object) {
        String text;
        // Arrays of primitives and of objects alike are wrapped in a one-element Object[] so
        // deepToString can take them. For int[]{1, 2} it gives "[[1, 2]]", and cutting the outer
        // brackets leaves "[1, 2]".
        if (object != null && object.getClass().isArray()) {
            String wrapped = Arrays.deepToString(new Object[]{object});
            text = wrapped.substring(1, wrapped.length() - 1);
        } else {
            // String.valueOf turns null into "null", so a null object still logs a line.
            text = String.valueOf(object);
        }
        print(Log.DEBUG, text);
    }

    private void log(int priority, @Nullable Throwable throwable, @Nullable String message, @Nullable Object[] args) {
        // Checked before format, so a call with no adapters skips String.format and the stack
        // trace.
        if (!LogManager.hasAdapters()) {
            return;
        }
        String text = format(message, args);
        if (throwable != null) {
            text = trimEnd(text + "\n" + Log.getStackTraceString(throwable));
        }
        LogManager.dispatch(priority, tag, text);
    }

    private void print(int priority, @NonNull String text) {
        if (!LogManager.hasAdapters()) {
            return;
        }
        LogManager.dispatch(priority, tag, text);
    }

    /**
     * Drops the line break a stack trace or a transformed document ends with, so it doesn't become
     * an empty line.
     */
    @NonNull
    private static String trimEnd(@NonNull String text) {
        int end = text.length();
        // Strips only trailing \n and \r, any number of them; inner breaks and trailing spaces
        // stay, so "a\n\r\n" becomes "a".
        while (end > 0 && (text.charAt(end - 1) == '\n' || text.charAt(end - 1) == '\r')) {
            end--;
        }
        return text.substring(0, end);
    }

    /**
     * Without arguments the message is used as is, so a '%' in it needs no escaping. A pattern
     * that doesn't fit its arguments logs the message followed by the arguments.
     */
    @NonNull
    private static String format(@Nullable String message, @Nullable Object[] args) {
        // A null message becomes "null" rather than throwing.
        String text = String.valueOf(message);
        if (args == null || args.length == 0) {
            return text;
        }
        try {
            return String.format(text, args);
        } catch (IllegalFormatException e) {
            // For example, format("%d items", "x") fails on the conversion and logs "%d items
            // [x]".
            return text + " " + Arrays.toString(args);
        }
    }
}

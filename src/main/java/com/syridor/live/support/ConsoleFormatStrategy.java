/*
 * Formats one log line and writes it to logcat. log first builds the tag from the strategy's own
 * tag and the per-call tag. It then prepends the optional thread line and caller frames, and
 * writes the text in pieces of at most CHUNK_SIZE chars. appendStack walks a fresh Throwable's
 * trace past this class, ConsoleLogAdapter, LogManager and LogPrinter, so the frames printed
 * belong to the code that logged. All settings come from a Builder and never change after build.
 */
package com.syridor.live.support;

import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * Writes lines to logcat with Log.println. The tag is the strategy's own tag, joined as
 * "tag-callTag" with the tag passed to LogManager.withTag when that one differs. Optionally the
 * thread name and some stack frames of the caller come before the message. Long messages are
 * split into several entries, as logcat cuts one entry at about 4000 bytes.
 */
public class ConsoleFormatStrategy implements FormatStrategy {

    /**
     * In chars; a char can take 3 bytes in UTF-8, so this stays under logcat's entry limit.
     */
    private static final int CHUNK_SIZE = 1000;

    private final boolean showThreadInfo;
    private final int methodCount;
    private final int methodOffset;
    @Nullable
    private final String tag;

    private ConsoleFormatStrategy(@NonNull Builder builder) {
        showThreadInfo = builder.showThreadInfo;
        methodCount = builder.methodCount;
        methodOffset = builder.methodOffset;
        tag = builder.tag;
    }

    @NonNull
    public static Builder newBuilder() {
        return new Builder();
    }

    @Override
    public void log(int priority, @Nullable String onceOnlyTag, @NonNull String message) {
        // The tag is resolved once, so every chunk of a split message carries the same tag.
        String logTag = formatTag(onceOnlyTag);
        StringBuilder builder = new StringBuilder();
        if (showThreadInfo) {
            builder.append("Thread: ").append(Thread.currentThread().getName()).append('\n');
        }
        appendStack(builder);
        builder.append(message);
        String text = builder.toString();
        // Fast path: text of exactly 1000 chars or fewer goes out as one entry.
        if (text.length() <= CHUNK_SIZE) {
            Log.println(priority, logTag, text);
            return;
        }
        int start = 0;
        // For example, 2500 chars are written as 0-1000, 1000-2000 and 2000-2500; if char 999 is a
        // high surrogate, the first cut moves to 999 and the next chunk starts there.
        while (start < text.length()) {
            int end = Math.min(start + CHUNK_SIZE, text.length());
            // Don't cut a surrogate pair in half.
            if (end < text.length() && Character.isHighSurrogate(text.charAt(end - 1))) {
                end--;
            }
            Log.println(priority, logTag, text.substring(start, end));
            start = end;
        }
    }

    /**
     * Appends methodCount frames, starting methodOffset frames past the first frame that isn't
     * one of the logging classes (so an offset of 1 hides one facade class such as
     * com.syridor.common.Logger).
     */
    private void appendStack(@NonNull StringBuilder builder) {
        // With methodCount at zero or below, no trace is built at all, which skips the cost of new
        // Throwable.
        if (methodCount <= 0) {
            return;
        }
        StackTraceElement[] trace = new Throwable().getStackTrace();
        int first = 0;
        // The trace starts inside appendStack itself, so logging frames are skipped until the
        // first outside frame. A trace made only of logging frames leaves first at trace.length,
        // and nothing is printed.
        while (first < trace.length && isLoggingClass(trace[first].getClassName())) {
            first++;
        }
        // A negative offset counts as zero. For example, methodCount 2 with offset 1 prints the
        // frames at first+1 and first+2.
        first += Math.max(methodOffset, 0);
        for (int i = first; i < trace.length && i < first + methodCount; i++) {
            builder.append("  at ").append(trace[i]).append('\n');
        }
    }

    private static boolean isLoggingClass(@NonNull String className) {
        // Names are compared exactly, so nested or anonymous classes of these types are not
        // skipped.
        return className.equals(ConsoleFormatStrategy.class.getName())
                || className.equals(ConsoleLogAdapter.class.getName())
                || className.equals(LogManager.class.getName())
                || className.equals(LogPrinter.class.getName());
    }

    @Nullable
    private String formatTag(@Nullable String onceOnlyTag) {
        // A missing or repeated call tag keeps the strategy tag. For example, tag "LogManager"
        // with call tag "LogManager" stays "LogManager".
        if (onceOnlyTag == null || onceOnlyTag.length() == 0 || onceOnlyTag.equals(tag)) {
            return tag;
        }
        if (tag == null || tag.length() == 0) {
            return onceOnlyTag;
        }
        // For example, "LogManager" and "Net" give "LogManager-Net".
        return tag + "-" + onceOnlyTag;
    }

    public static final class Builder {
        /**
         * Defaults: a thread line, two caller frames, no offset, and tag "LogManager".
         */
        boolean showThreadInfo = true;
        int methodCount = 2;
        int methodOffset = 0;
        @Nullable
        String tag = "LogManager";

        private Builder() {
        }

        @NonNull
        public Builder showThreadInfo(boolean val) {
            showThreadInfo = val;
            return this;
        }

        @NonNull
        public Builder methodCount(int val) {
            methodCount = val;
            return this;
        }

        @NonNull
        public Builder methodOffset(int val) {
            methodOffset = val;
            return this;
        }

        @NonNull
        public Builder tag(@Nullable String tag) {
            this.tag = tag;
            return this;
        }

        @NonNull
        public ConsoleFormatStrategy build() {
            return new ConsoleFormatStrategy(this);
        }
    }
}

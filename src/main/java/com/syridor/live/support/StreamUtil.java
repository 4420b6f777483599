package com.syridor.live.support;

import java.io.Closeable;

/**
 * Closes streams and readers, ignoring nulls and failures.
 */
public final class StreamUtil {

    private StreamUtil() {
    }

    public static void closeAll(Closeable... closeables) {
        closeQuietly(closeables);
    }

    public static void closeQuietly(Closeable... closeables) {
        for (Closeable closeable : closeables) {
            if (closeable == null) {
                continue;
            }
            try {
                closeable.close();
            } catch (Exception ignored) {
            }
        }
    }
}

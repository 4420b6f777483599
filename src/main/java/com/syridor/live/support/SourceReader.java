package com.syridor.live.support;

import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;

/**
 * Reading of a SourceSpec. Result is what opening one gives back: the stream and its length in
 * bytes (-1 when unknown); closing the result closes the stream.
 */
public final class SourceReader {

    private SourceReader() {
    }

    public static final class Result implements Closeable {
        public final InputStream stream;
        public final long length;

        public Result(InputStream stream, long length) {
            this.stream = stream;
            this.length = length;
        }

        @Override
        public void close() throws IOException {
            stream.close();
        }
    }
}

/*
 * Decorates an OkHttp response body so every read passes through a counting source that reports
 * progress. The buffered source is built on first use and then reused. Reading, not the wrapper's
 * creation, drives the listener.
 */
package com.syridor.live.support;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.ResponseBody;
import okio.Buffer;
import okio.BufferedSource;
import okio.ForwardingSource;
import okio.Okio;
import okio.Source;

/**
 * A response body that reads the wrapped body unchanged and reports the bytes read to a
 * ResponseListener. A null body is treated as empty; a null listener is ignored.
 */
public class ResponseBodyWrapper extends ResponseBody {

    private final ResponseBody delegate;
    private final ResponseListener listener;
    private BufferedSource bufferedSource;

    public ResponseBodyWrapper(ResponseBody delegate, ResponseListener listener) {
        this.delegate = delegate;
        this.listener = listener;
    }

    @Override
    public MediaType contentType() {
        return delegate != null ? delegate.contentType() : null;
    }

    @Override
    public long contentLength() {
        return delegate != null ? delegate.contentLength() : 0L;
    }

    @Override
    public BufferedSource source() {
        // Cached so repeated source() calls share one counter; a second wrapper around the raw
        // source would start again at zero.
        if (bufferedSource == null) {
            // With no delegate an empty Buffer is read, so the first read returns -1 and reports 0
            // bytes, done.
            Source raw = delegate != null ? delegate.source() : new Buffer();
            bufferedSource = Okio.buffer(new CountingSource(raw));
        }
        return bufferedSource;
    }

    @Override
    public void close() {
        if (delegate != null) {
            delegate.close();
        }
    }

    private final class CountingSource extends ForwardingSource {
        private long read;

        CountingSource(Source source) {
            super(source);
        }

        @Override
        public long read(Buffer sink, long byteCount) throws IOException {
            long count = super.read(sink, byteCount);
            // -1 marks the end and is not added, so the done call repeats the last total; each
            // further read after the end reports done again.
            boolean done = count == -1L;
            if (!done) {
                read += count;
            }
            if (listener != null) {
                // The length is asked again on every read, from the delegate or 0.
                listener.onResponseProgress(read, contentLength(), done);
            }
            return count;
        }
    }
}

/*
 * Decorates an OkHttp request body so that its bytes pass through a counting sink on their way to
 * the real sink. Each chunk written triggers a progress call with done false. One final call with
 * done true follows once the whole body is written.
 */
package com.syridor.live.support;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okio.Buffer;
import okio.BufferedSink;
import okio.ForwardingSink;
import okio.Okio;
import okio.Sink;

/**
 * A request body that writes the wrapped body unchanged and reports the bytes written to a
 * RequestListener. A null body is treated as empty; a null listener is ignored.
 */
public class RequestBodyWrapper extends RequestBody {

    private final RequestBody delegate;
    private final RequestListener listener;

    public RequestBodyWrapper(RequestBody delegate, RequestListener listener) {
        this.delegate = delegate;
        this.listener = listener;
    }

    @Override
    public MediaType contentType() {
        return delegate != null ? delegate.contentType() : null;
    }

    @Override
    public long contentLength() throws IOException {
        return delegate != null ? delegate.contentLength() : 0L;
    }

    @Override
    public void writeTo(BufferedSink sink) throws IOException {
        if (delegate == null) {
            notifyProgress(0L, 0L, true);
            return;
        }
        // The length is read once, up front, and passed unchanged to every progress call, so -1
        // stays -1 throughout.
        final long total = contentLength();
        CountingSink counting = new CountingSink(sink, total);
        BufferedSink buffered = Okio.buffer(counting);
        delegate.writeTo(buffered);
        // The buffer holds bytes until flushed, and without this some bytes would never reach the
        // counting sink or the real one. It is flushed rather than closed, because closing would
        // also close the sink the caller owns.
        buffered.flush();
        // The final call repeats the counted total, which equals total only when the delegate
        // wrote as many bytes as it declared.
        notifyProgress(counting.written, total, true);
    }

    private void notifyProgress(long written, long total, boolean done) {
        if (listener != null) {
            listener.onRequestProgress(written, total, done);
        }
    }

    private final class CountingSink extends ForwardingSink {
        private final long total;
        long written;

        CountingSink(Sink sink, long total) {
            super(sink);
            this.total = total;
        }

        @Override
        public void write(Buffer source, long byteCount) throws IOException {
            super.write(source, byteCount);
            // Counted after the write returns, so bytes of a write that throws are never reported.
            written += byteCount;
            notifyProgress(written, total, false);
        }
    }
}

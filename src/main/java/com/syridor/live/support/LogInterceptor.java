/*
 * Builds one log block before the call and one after, reusing a StringBuilder, and passes each to
 * Logger.printObjectTagged under the tag Http. The request block needs the body written into a
 * separate Buffer, while the response block uses peekBody, which copies at most MAX_BODY_BYTES
 * without consuming the stream. Failures of the call are logged and rethrown unchanged.
 */
package com.syridor.live.support;

import com.syridor.common.Logger;

import java.io.IOException;
import java.nio.charset.Charset;
import java.util.concurrent.TimeUnit;

import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okio.Buffer;

/**
 * Logs each request and its response through Logger when enabled: method, URL, the request body,
 * then status, duration and the response body. Only text bodies (JSON, form, text, XML) are
 * printed, up to {@link #MAX_BODY_BYTES}; the response body is peeked, so the caller still reads
 * it in full. When disabled, requests pass through untouched.
 */
public class LogInterceptor implements Interceptor {

    private static final String TAG = "Http";
    /**
     * 256 KiB, that is 262144 bytes, the most a printed body may hold.
     */
    private static final long MAX_BODY_BYTES = 256 * 1024L;
    private static final Charset UTF_8 = Charset.forName("UTF-8");

    private final boolean enabled;

    public LogInterceptor(boolean enabled) {
        this.enabled = enabled;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        if (!enabled) {
            return chain.proceed(request);
        }

        StringBuilder out = new StringBuilder();
        out.append("--> ").append(request.method()).append(' ').append(request.url());
        RequestBody body = request.body();
        if (body != null) {
            out.append('\n').append(describeRequestBody(body));
        }
        Logger.printObjectTagged(TAG, out.toString());

        // Timing covers only chain.proceed, leaving out the logging before and the body printing
        // after.
        long start = System.nanoTime();
        Response response;
        try {
            response = chain.proceed(request);
        } catch (IOException | RuntimeException e) {
            Logger.printObjectTagged(TAG, "<-- HTTP FAILED " + request.url() + ": " + e);
            throw e;
        }
        long tookMs = TimeUnit.NANOSECONDS.toMillis(System.nanoTime() - start);

        out.setLength(0);
        out.append("<-- ").append(response.code());
        if (!response.message().isEmpty()) {
            out.append(' ').append(response.message());
        }
        // response.request() is the request that produced this response, whose URL can differ from
        // the one logged before the call.
        out.append(' ').append(response.request().url())
                .append(" (").append(tookMs).append("ms)");
        ResponseBody responseBody = response.body();
        if (responseBody != null) {
            out.append('\n').append(describeResponseBody(response, responseBody));
        }
        Logger.printObjectTagged(TAG, out.toString());
        return response;
    }

    private static String describeRequestBody(RequestBody body) throws IOException {
        MediaType type = body.contentType();
        long length = body.contentLength();
        // A body with a null content type passes this test and is printed as UTF-8 when its length
        // is known and small enough; image/png instead gives "(image/png body, 1234 bytes)".
        if (type != null && !isText(type)) {
            return "(" + type + " body, " + length + " bytes)";
        }
        // A one-shot body can be written only once, so copying it here would leave nothing for the
        // real call; a length of -1 means unknown and is not printed either.
        if (body.isOneShot() || length < 0 || length > MAX_BODY_BYTES) {
            return "(" + type + " body, " + length + " bytes, not printed)";
        }
        Buffer buffer = new Buffer();
        body.writeTo(buffer);
        return buffer.readString(charsetOf(type));
    }

    private static String describeResponseBody(Response response, ResponseBody body) throws IOException {
        MediaType type = body.contentType();
        // Unlike the request side, a response with no content type is never printed.
        if (!isText(type)) {
            return "(" + type + " body, " + body.contentLength() + " bytes)";
        }
        ResponseBody peeked = response.peekBody(MAX_BODY_BYTES);
        // A longer response shows only its first MAX_BODY_BYTES bytes.
        return peeked.string();
    }

    private static boolean isText(MediaType type) {
        if (type == null) {
            return false;
        }
        // Example: application/json; charset=utf-8 has subtype json and counts as text, while
        // application/octet-stream matches nothing.
        String subtype = type.subtype().toLowerCase();
        return "text".equals(type.type())
                || subtype.contains("json")
                || subtype.contains("xml")
                || subtype.contains("x-www-form-urlencoded")
                || subtype.contains("javascript");
    }

    private static Charset charsetOf(MediaType type) {
        // A charset parameter in the type wins; without one, or without a type, UTF-8 is used.
        Charset charset = type != null ? type.charset(UTF_8) : UTF_8;
        return charset != null ? charset : UTF_8;
    }
}
